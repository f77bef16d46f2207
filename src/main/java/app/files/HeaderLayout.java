package app.files;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/** An app bar that, with liftOnScroll, lifts (raises its elevation) while content is scrolled under it. */
public class HeaderLayout extends LinearLayout {

  public boolean liftOnScroll;
  private boolean lifted;

  public HeaderLayout(Context context) {
    super(context);
    setOrientation(VERTICAL);
  }

  /** Returns whether the state changed. */
  public boolean setLiftedState(boolean lifted) {
    if (this.lifted == lifted) return false;
    this.lifted = lifted;
    setElevation(lifted ? 4 * getResources().getDisplayMetrics().density : 0);
    return true;
  }

  /** True when the scrolling view has content scrolled up under the bar. */
  public boolean shouldLift(View scrolling) {
    return scrolling != null && (scrolling.canScrollVertically(-1) || scrolling.getScrollY() > 0);
  }
}
