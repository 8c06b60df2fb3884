/*
 * A recording's stopped flag and the listener that receives its events.
 */
package app.dispatch;

import java.util.function.Consumer;

public class ActiveRecording {

  public boolean stopped;
  public Consumer<RecordingEvent> eventListener;
}
