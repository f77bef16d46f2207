// Stand-in for react-native-vector-icons's VectorIconsModule: the module under its JS name.
package com.oblador.vectoricons;

public class VectorIconsModule extends com.facebook.react.bridge.ReactContextBaseJavaModule {
    public VectorIconsModule(com.facebook.react.bridge.ReactApplicationContext c) { super(c); }

    @Override public String getName() { return "RNVectorIcons"; }
}
