// Stand-in for @react-native-community/datetimepicker's TimePickerModule: the module under its JS name; a = its shrunk open-dialog step.
package com.reactcommunity.rndatetimepicker;

import androidx.fragment.app.n0_2;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;

public class TimePickerModule extends com.facebook.react.bridge.ReactContextBaseJavaModule {
    public TimePickerModule(com.facebook.react.bridge.ReactApplicationContext c) { super(c); }

    @Override public String getName() { return "RNCTimePicker"; }

    public static void a(TimePickerModule module, n0_2 fragments, ReadableMap options, Promise promise) {
        PickerDialogs.time(fragments, options, promise);
    }
}
