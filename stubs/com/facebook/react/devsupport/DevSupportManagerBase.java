// Stand-in for React Native's DevSupportManagerBase; k = its shrunk bundle download: the JS bundle at
// a URL saved to a file (through OkHttp), then the callback.
package com.facebook.react.devsupport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DevSupportManagerBase {
    public interface CallbackWithBundleLoader {
        void onSuccess();

        void onError(Exception e);
    }

    private final OkHttpClient client = new OkHttpClient();

    public static void k(DevSupportManagerBase manager, String url, File file, CallbackWithBundleLoader callback) {
        try (Response response = manager.client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) throw new IOException("Bundle download failed: HTTP " + response.code());
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(response.body().bytes());
            }
        } catch (Exception e) {
            callback.onError(e);
            return;
        }
        callback.onSuccess();
    }
}
