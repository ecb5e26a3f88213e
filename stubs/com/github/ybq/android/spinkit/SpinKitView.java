// Stand-in for SpinKit's SpinKitView, which no registry here serves: a ProgressBar whose indeterminate
// drawable is a CubeGrid.
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.github.ybq.android.spinkit.style.CubeGrid;

public class SpinKitView extends ProgressBar {
  public SpinKitView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public CubeGrid getIndeterminateDrawable() {
    Drawable drawable = super.getIndeterminateDrawable();
    // Gives null unless a CubeGrid was set, unlike SpinKit, which builds its drawable from the
    // style attribute.
    return drawable instanceof CubeGrid ? (CubeGrid) drawable : null;
  }
}
