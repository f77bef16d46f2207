// Stand-in for @react-native-community/datetimepicker's DatePickerModule: the module under its JS name; a = its shrunk open-dialog step.
package com.reactcommunity.rndatetimepicker;

import androidx.fragment.app.n0_2;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;

public class DatePickerModule extends com.facebook.react.bridge.ReactContextBaseJavaModule {
    public DatePickerModule(com.facebook.react.bridge.ReactApplicationContext c) { super(c); }

    @Override public String getName() { return "RNCDatePicker"; }

    public static void a(DatePickerModule module, n0_2 fragments, ReadableMap options, Promise promise) {
        PickerDialogs.date(fragments, options, promise);
    }
}
