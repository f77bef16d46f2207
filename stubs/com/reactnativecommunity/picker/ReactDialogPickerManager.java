// Stand-in for @react-native-picker/picker's ReactDialogPickerManager: the view manager under its JS name, making plain views.
package com.reactnativecommunity.picker;

import android.view.View;

public class ReactDialogPickerManager extends com.facebook.react.uimanager.ViewManager<View, Object> {
    @Override public String getName() { return "RNCAndroidDialogPicker"; }

    @Override protected View createViewInstance(com.facebook.react.uimanager.ThemedReactContext c) { return new View(c); }
}
