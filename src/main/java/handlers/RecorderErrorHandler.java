/*
 * Links a video recorder with the sink that its errors are reported to.
 */
package handlers;

import app.dispatch.ErrorSink;
import app.dispatch.VideoRecorder;

public class RecorderErrorHandler {

  public VideoRecorder recorder;
  public ErrorSink errorSink;
}
