// Stand-in for @react-native-community/datetimepicker's DatePickerModule: the module under its JS name.
package com.reactcommunity.rndatetimepicker;

public class DatePickerModule extends com.facebook.react.bridge.ReactContextBaseJavaModule {
    public DatePickerModule(com.facebook.react.bridge.ReactApplicationContext c) { super(c); }

    @Override public String getName() { return "RNCDatePicker"; }
}
