/*
 * log writes at debug level; logError writes at error level along with the throwable's stack
 * trace.
 */
package logging;

import android.util.Log;

/**
 * Writes to the Android log.
 */
public final class Logger {

  public static void log(String tag, String message) {
    Log.d(tag, message);
  }

  public static void logError(String tag, String message, Throwable error) {
    Log.e(tag, message, error);
  }
}
