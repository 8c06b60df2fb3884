/*
 * The registry maps each media Uri to the PlaybackController for it, and lookups rely on Uri
 * equality.
 */
package media;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import player.PlaybackController;

public class MediaStore {

  public final Registry registry = new Registry();

  public static class Registry {
    public final Map<Uri, PlaybackController> controllers = new HashMap<>();
  }
}
