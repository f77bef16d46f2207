// Stand-in for @react-native-community/datetimepicker's MaterialDatePickerModule: the module under its JS name; a = its shrunk open-dialog step.
package com.reactcommunity.rndatetimepicker;

import androidx.fragment.app.n0_2;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;

public class MaterialDatePickerModule extends com.facebook.react.bridge.ReactContextBaseJavaModule {
    public MaterialDatePickerModule(com.facebook.react.bridge.ReactApplicationContext c) { super(c); }

    @Override public String getName() { return "RNCMaterialDatePicker"; }

    public static void a(ReadableMap options, Promise promise, n0_2 fragments, MaterialDatePickerModule module) {
        PickerDialogs.date(fragments, options, promise);
    }
}
