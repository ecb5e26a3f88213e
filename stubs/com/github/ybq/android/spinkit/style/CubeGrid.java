// Stand-in for SpinKit's CubeGrid, which no registry here serves: a still grid of three by three
// squares in the colour it is given.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;

public class CubeGrid extends ColorDrawable {
  @Override
  public void draw(Canvas canvas) {
    Paint paint = new Paint();
    paint.setColor(getColor());
    Rect bounds = getBounds();
    float width = bounds.width() / 3f;
    float height = bounds.height() / 3f;
    for (int i = 0; i < 9; i++) {
      float left = bounds.left + i % 3 * width;
      float top = bounds.top + i / 3 * height;
      canvas.drawRect(left + 1, top + 1, left + width - 1, top + height - 1, paint);
    }
  }
}
