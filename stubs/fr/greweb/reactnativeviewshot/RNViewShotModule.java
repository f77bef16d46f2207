// Stand-in for react-native-view-shot's RNViewShotModule: the module under its JS name.
package fr.greweb.reactnativeviewshot;

public class RNViewShotModule extends com.facebook.react.bridge.ReactContextBaseJavaModule {
    public RNViewShotModule(com.facebook.react.bridge.ReactApplicationContext c) { super(c); }

    @Override public String getName() { return "RNViewShot"; }
}
