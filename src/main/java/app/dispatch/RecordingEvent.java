/*
 * An error code paired with its cause, which may be null, sent to recording listeners.
 */
package app.dispatch;

public class RecordingEvent {

  public final int error;
  public final Throwable cause;

  public RecordingEvent(int error, Throwable cause) {
    this.error = error;
    this.cause = cause;
  }
}
