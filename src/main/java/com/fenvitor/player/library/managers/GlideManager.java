/*
 * Builds a Glide image request for a URL that shows the an_avatar drawable both while loading and
 * when the load fails; callers still pick the target.
 */
package com.fenvitor.player.library.managers;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.fenvitor.player.library.R;

public class GlideManager {
  public static RequestBuilder<Drawable> getGlide(Context context, String url) {
    return Glide.with(context).load(url).placeholder(R.drawable.an_avatar).error(R.drawable.an_avatar);
  }
}
