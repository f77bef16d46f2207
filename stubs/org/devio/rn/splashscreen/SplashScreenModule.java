// Stand-in for react-native-splash-screen's SplashScreenModule: the module under its JS name.
package org.devio.rn.splashscreen;

public class SplashScreenModule extends com.facebook.react.bridge.ReactContextBaseJavaModule {
    public SplashScreenModule(com.facebook.react.bridge.ReactApplicationContext c) { super(c); }

    @Override public String getName() { return "SplashScreen"; }
}
