// Stand-in for Fresco's EncodedImage: an image's encoded bytes.
package com.facebook.imagepipeline.image;

public class EncodedImage {
    public final byte[] bytes;

    public EncodedImage(byte[] bytes) {
        this.bytes = bytes;
    }
}
