// Stand-in for @react-native-community/datetimepicker's MaterialDatePickerModule: the module under its JS name.
package com.reactcommunity.rndatetimepicker;

public class MaterialDatePickerModule extends com.facebook.react.bridge.ReactContextBaseJavaModule {
    public MaterialDatePickerModule(com.facebook.react.bridge.ReactApplicationContext c) { super(c); }

    @Override public String getName() { return "RNCMaterialDatePicker"; }
}
