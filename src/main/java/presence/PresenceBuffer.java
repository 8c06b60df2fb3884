/*
 * Presence state with a volatile running flag, a camera id, a count and pending ids, plus a lock
 * object for callers.
 */
package presence;

import java.util.ArrayList;
import java.util.List;

public class PresenceBuffer {

  public volatile boolean running;
  public final Object lock = new Object();
  public String cameraId;
  public int count;
  public final List<String> pending = new ArrayList<>();
}
