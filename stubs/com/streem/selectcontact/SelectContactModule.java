// Stand-in for react-native-select-contact's SelectContactModule: the module under its JS name.
package com.streem.selectcontact;

public class SelectContactModule extends com.facebook.react.bridge.ReactContextBaseJavaModule {
    public SelectContactModule(com.facebook.react.bridge.ReactApplicationContext c) { super(c); }

    @Override public String getName() { return "SelectContact"; }
}
