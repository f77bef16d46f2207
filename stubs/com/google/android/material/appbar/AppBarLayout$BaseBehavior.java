// Stand-in for Material's AppBarLayout.BaseBehavior under its shrunk names: d = fling scroller,
// F = set the header's offset, G = settle after a fling, A = the first scrolling sibling. Like the real
// one it is a ViewOffsetBehavior; the header scrolls between 0 and minus its height.
package com.google.android.material.appbar;

import android.view.View;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.files.HeaderLayout;
import app.files.ViewOffsetBehavior;

public class AppBarLayout$BaseBehavior extends ViewOffsetBehavior {
  public OverScroller d;

  /** Moves the header to offset (clamped); returns how far it moved. */
  public int F(CoordinatorLayout parent, View header, int offset) {
    int clamped = Math.max(-header.getHeight(), Math.min(0, offset));
    int moved = getOffset() - clamped;
    if (offsetHelper == null) {
      pendingOffset = clamped;
    } else {
      offsetHelper.offsetTop = clamped;
      offsetHelper.updateOffsets();
    }
    return moved;
  }

  /** After a fling: a half-shown header snaps to fully shown or fully hidden. */
  public void G(CoordinatorLayout parent, HeaderLayout header) {
    int range = header.getHeight();
    F(parent, header, getOffset() < -range / 2 ? -range : 0);
  }

  public static View A(CoordinatorLayout parent) {
    for (int i = 0; i < parent.getChildCount(); i++) {
      View child = parent.getChildAt(i);
      if (!(child instanceof HeaderLayout)) return child;
    }
    return null;
  }
}
