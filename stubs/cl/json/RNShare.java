// Stand-in for react-native-share's RNShare: the module under its JS name.
package cl.json;

public class RNShare extends com.facebook.react.bridge.ReactContextBaseJavaModule {
    public RNShare(com.facebook.react.bridge.ReactApplicationContext c) { super(c); }

    @Override public String getName() { return "RNShare"; }
}
