/*
 * Static helpers for the HTTP code: validating timeouts, Locale.US formatting, a named thread
 * factory, draining streams into byte arrays, and Android logging that runs only while DEBUG is
 * true.
 */
package com.zennetra.core.http.internal;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class Util {
  private static final String TAG = "joyo-http";
  private static final int DEFAULT_POOL_SIZE = 4096;
  private static final boolean DEBUG = true;

  /**
   * Converts a non-negative duration to whole milliseconds. For example, 1500 microseconds gives
   * 1, and 0 is allowed, but 1 nanosecond gives 0 and is rejected as too small. Anything over
   * Integer.MAX_VALUE milliseconds, about 24.8 days, is too large. A negative duration fails
   * before the null unit check runs.
   */
  public static int checkDuration(String name, long duration, TimeUnit unit) {
    if (duration < 0)
      throw new IllegalArgumentException(name + " < 0");

    Objects.requireNonNull(unit, "unit == null");

    long millis = unit.toMillis(duration);
    if (millis > (long) Integer.MAX_VALUE)
      throw new IllegalArgumentException(name + " too large.");
    if (millis == 0 && duration > 0)
      throw new IllegalArgumentException(name + " too small.");
    return (int) millis;
  }

  public static String format(String format, Object... args) {
    return String.format(Locale.US, format, args);
  }

  public static boolean isTextEmpty(CharSequence charSequence) {
    return charSequence == null || charSequence.length() == 0;
  }

  public static ThreadFactory threadFactory(String name, boolean daemon) {
    return runnable -> {
      // Every thread from this factory gets the same name.
      Thread result = new Thread(runnable, name);
      result.setDaemon(daemon);
      return result;
    };
  }

  /**
   * Returns null for a null stream and an empty array for an empty one; the input is read in
   * 4096-byte chunks and closed even if a read fails.
   */
  public static byte[] readStream(InputStream inputStream) throws IOException {
    if (inputStream == null)
      return null;

    final byte[] buffer = new byte[DEFAULT_POOL_SIZE];
    ByteArrayOutputStream output = new ByteArrayOutputStream();

    int c;
    try {
      while ((c = inputStream.read(buffer, 0, DEFAULT_POOL_SIZE)) != -1)
        output.write(buffer, 0, c);
    } finally {
      inputStream.close();
    }

    output.close();
    return output.toByteArray();
  }

  public static void logD(String msg, Object... args) {
    if (DEBUG) {
      Log.d(TAG, message(msg, args));
    }
  }

  public static void log(String msg, Object... args) {
    if (DEBUG) {
      Log.d(TAG, message(msg, args));
    }
  }

  public static void logE(String msg, Object... args) {
    // Delegates with a null throwable, which logs the message without a stack trace.
    logE(null, msg, args);
  }

  public static void logE(Throwable throwable, String msg, Object... args) {
    if (DEBUG) {
      if (throwable == null)
        Log.e(TAG, message(msg, args));
      else
        Log.e(TAG, message(msg, args), throwable);
    }
  }

  private static String message(String msg, Object... args) {
    // Formats only when arguments are given, so a message holding a '%' (a URL in a thread name)
    // is logged as it stands.
    return args != null && args.length > 0 ? String.format(msg, args) : msg;
  }

}
