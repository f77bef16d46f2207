// Stand-in for react-native-action-sheet's ActionSheetModule: the module under its JS name.
package com.actionsheet;

public class ActionSheetModule extends com.facebook.react.bridge.ReactContextBaseJavaModule {
    public ActionSheetModule(com.facebook.react.bridge.ReactApplicationContext c) { super(c); }

    @Override public String getName() { return "ActionSheetAndroid"; }
}
