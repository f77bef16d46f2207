package app.files;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Simple behavior that lays out a child and applies an offset to it.
 */
public abstract class ViewOffsetBehavior extends CoordinatorLayout.Behavior<View> {
  public KeyParams offsetHelper;

  /**
   * A nonzero value is applied on the next layout and then reset.
   */
  public int pendingOffset = 0;

  public ViewOffsetBehavior() {}

  @Override
  public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
    // First let lay the child out
    layoutChild(parent, child, layoutDirection);

    if (offsetHelper == null) {
      offsetHelper = new KeyParams(child);
    }
    // Remember where the child was laid out, then reapply the offset
    View view = (View) offsetHelper.view;
    // Records the freshly laid-out position as the baseline so updateOffsets() offsets from it.
    offsetHelper.layoutTop = view.getTop();
    offsetHelper.layoutLeft = view.getLeft();
    offsetHelper.updateOffsets();

    // And now offset it as needed
    if (pendingOffset != 0) {
      if (offsetHelper.offsetTop != pendingOffset) {
        offsetHelper.offsetTop = pendingOffset;
        offsetHelper.updateOffsets();
      }
      // Cleared so the pending offset is applied only once.
      pendingOffset = 0;
    }

    return true;
  }

  public void layoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
    // Let the parent lay it out by default
    parent.onLayoutChild(child, layoutDirection);
  }

  /**
   * Get the current offset.
   *
   * @return the current offset, or 0 before the first layout
   */
  public final int getOffset() {
    return offsetHelper != null ? offsetHelper.offsetTop : 0;
  }

  /**
   * The int argument is ignored.
   */
  public ViewOffsetBehavior(int i) {}
}
