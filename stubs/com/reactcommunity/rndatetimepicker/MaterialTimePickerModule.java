// Stand-in for @react-native-community/datetimepicker's MaterialTimePickerModule: the module under its JS name.
package com.reactcommunity.rndatetimepicker;

public class MaterialTimePickerModule extends com.facebook.react.bridge.ReactContextBaseJavaModule {
    public MaterialTimePickerModule(com.facebook.react.bridge.ReactApplicationContext c) { super(c); }

    @Override public String getName() { return "RNCMaterialTimePicker"; }
}
