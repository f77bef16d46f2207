// Stand-in for react-native-html-to-pdf's RNHTMLtoPDFModule: the module under its JS name.
package com.christopherdro.htmltopdf;

public class RNHTMLtoPDFModule extends com.facebook.react.bridge.ReactContextBaseJavaModule {
    public RNHTMLtoPDFModule(com.facebook.react.bridge.ReactApplicationContext c) { super(c); }

    @Override public String getName() { return "RNHTMLtoPDF"; }
}
