// Stand-in for react-native-image-picker's ImagePickerModule: the module under its JS name.
package com.imagepicker;

public class ImagePickerModule extends com.facebook.react.bridge.ReactContextBaseJavaModule {
    public ImagePickerModule(com.facebook.react.bridge.ReactApplicationContext c) { super(c); }

    @Override public String getName() { return "ImagePicker"; }
}
