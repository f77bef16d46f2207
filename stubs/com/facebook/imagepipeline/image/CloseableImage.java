// Stand-in for Fresco's CloseableImage (type only).
package com.facebook.imagepipeline.image;

public interface CloseableImage {
}
