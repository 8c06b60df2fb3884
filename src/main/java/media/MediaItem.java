/*
 * A media item identified by its content Uri.
 */
package media;

import android.net.Uri;

public class MediaItem {

  public Uri uri;
}
