// Stand-in for React Native's com.facebook.react.uimanager.ViewAtIndex (react-android): only what the app calls.
package com.facebook.react.uimanager;

public class ViewAtIndex {
    public final int mIndex;

    public ViewAtIndex(int tag, int index) {
        mIndex = index;
    }

    /** Orders by index in the parent. */
    public static int a(ViewAtIndex lhs, ViewAtIndex rhs) {
        return lhs.mIndex - rhs.mIndex;
    }
}
