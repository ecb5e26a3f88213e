/*
 * Formats a date relative to now at second resolution; three minutes ago gives 3 minutes ago.
 */
package com.fenvitor.player.library.utils;

import android.text.format.DateUtils;

import java.util.Date;

public class DateUtil {
  public static String getTimeAgo(Date date) {
    return DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS).toString();
  }
}
