/*
 * An audio route tracker's Handler for posting work, the active session, and the holder of its
 * AudioSession.
 */
package tracking;

import android.os.Handler;

import audio.ActiveAudioSession;
import holder.SessionHolder;

public class AudioRouteTracker {

  public Handler handler;
  public ActiveAudioSession session;
  public SessionHolder holder;
}
