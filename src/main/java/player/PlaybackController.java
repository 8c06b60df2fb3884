/*
 * prepare records the uri and marks it loaded, while setAttached tracks attachment on its own, so
 * either can change without the other.
 */
package player;

import android.net.Uri;

/**
 * Controls the playback of one uri.
 */
public class PlaybackController {

  public boolean attached;
  public boolean loaded;
  public Uri uri;

  public void setAttached(boolean attached) {
    this.attached = attached;
  }

  public void prepare(Uri uri) {
    this.uri = uri;
    loaded = true;
  }
}
