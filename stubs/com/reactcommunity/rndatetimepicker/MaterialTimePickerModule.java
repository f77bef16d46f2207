// Stand-in for @react-native-community/datetimepicker's MaterialTimePickerModule: the module under its JS name; a = its shrunk open-dialog step.
package com.reactcommunity.rndatetimepicker;

import androidx.fragment.app.n0_2;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;

public class MaterialTimePickerModule extends com.facebook.react.bridge.ReactContextBaseJavaModule {
    public MaterialTimePickerModule(com.facebook.react.bridge.ReactApplicationContext c) { super(c); }

    @Override public String getName() { return "RNCMaterialTimePicker"; }

    public static void a(ReadableMap options, Promise promise, n0_2 fragments, MaterialTimePickerModule module) {
        PickerDialogs.time(fragments, options, promise);
    }
}
