// Stand-in for react-native-vision-camera's Frame: a ref-counted camera image; only what the app calls.
package com.mrousavy.camera.frameprocessors;

import app.tasks.ImageProxy;

public class Frame {
    private final ImageProxy image;
    private int refCount = 0;

    public Frame(ImageProxy image) {
        this.image = image;
    }

    public ImageProxy getImageProxy() { return image; }

    public synchronized void incrementRefCount() {
        refCount++;
    }

    /** The image is closed when the last reference goes. */
    public synchronized void decrementRefCount() {
        if (--refCount <= 0) image.close();
    }
}
