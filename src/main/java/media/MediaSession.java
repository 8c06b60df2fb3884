/*
 * A media session whose holder stores the session's MediaStore.
 */
package media;

import holder.SessionHolder;

public class MediaSession {

  public SessionHolder holder;
}
