/*
 * Holds the fixed log tag string shared by audio route logging.
 */
package tags;

public final class LogTags {

  public static final String TAG = "AudioRoute";
}
