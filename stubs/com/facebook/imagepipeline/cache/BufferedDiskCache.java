// Stand-in for Fresco's BufferedDiskCache: encoded images in files under a directory; c = its shrunk
// write-to-disk step.
package com.facebook.imagepipeline.cache;

import com.facebook.imagepipeline.image.EncodedImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.cache.Prediction;

public class BufferedDiskCache {
    public final File directory;

    public BufferedDiskCache(File directory) {
        this.directory = directory;
    }

    public static void c(Object owner, BufferedDiskCache cache, Prediction key, EncodedImage image) {
        File file = new File(cache.directory, Integer.toHexString(key.key.hashCode()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(image.bytes);
        } catch (IOException e) {
            file.delete();
        }
    }
}
