/*
 * Every message goes out at warn level under the one fixed tag.
 */
package diagnostics;

import android.util.Log;

/**
 * Writes diagnostic warnings to the Android log.
 */
public final class Diagnostics {

  public static void log(String message) {
    Log.w("Diagnostics", message);
  }
}
