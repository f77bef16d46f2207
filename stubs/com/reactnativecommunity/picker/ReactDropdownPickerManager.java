// Stand-in for @react-native-picker/picker's ReactDropdownPickerManager: the view manager under its JS name, making plain views.
package com.reactnativecommunity.picker;

import android.view.View;

public class ReactDropdownPickerManager extends com.facebook.react.uimanager.ViewManager<View, Object> {
    @Override public String getName() { return "RNCAndroidDropdownPicker"; }

    @Override protected View createViewInstance(com.facebook.react.uimanager.ThemedReactContext c) { return new View(c); }
}
