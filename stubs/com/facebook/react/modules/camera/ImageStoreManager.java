// Stand-in for React Native's ImageStoreManager; a = its shrunk getBase64ForTag body: the image at a
// content URI as base64, or an error message.
package com.facebook.react.modules.camera;

import android.net.Uri;
import android.util.Base64;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ImageStoreManager extends com.facebook.react.bridge.ReactContextBaseJavaModule {
    public ImageStoreManager(ReactApplicationContext c) { super(c); }

    @Override public String getName() { return "ImageStoreManager"; }

    public static void a(ImageStoreManager manager, String uri, Callback success, Callback error) {
        try (InputStream in = manager.getReactApplicationContext().getContentResolver().openInputStream(Uri.parse(uri))) {
            success.invoke(Base64.encodeToString(in.readAllBytes(), Base64.NO_WRAP));
        } catch (FileNotFoundException e) {
            error.invoke("Could not find image " + uri);
        } catch (IOException e) {
            error.invoke("Could not read image " + uri + ": " + e.getMessage());
        }
    }
}
