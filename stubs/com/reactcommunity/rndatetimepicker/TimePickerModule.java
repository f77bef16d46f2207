// Stand-in for @react-native-community/datetimepicker's TimePickerModule: the module under its JS name.
package com.reactcommunity.rndatetimepicker;

public class TimePickerModule extends com.facebook.react.bridge.ReactContextBaseJavaModule {
    public TimePickerModule(com.facebook.react.bridge.ReactApplicationContext c) { super(c); }

    @Override public String getName() { return "RNCTimePicker"; }
}
