/*
 * Mutable recorder state that video source transitions read and change: the last source state, a
 * pending stop request, queued jobs and timeouts, and the active recording. resetPipeline cancels
 * and clears the timeout, drops the cancel handle and stop flag, and drops the recording unless
 * told to keep it; stopRecording marks a recording stopped before notifying its listener.
 */
package app.dispatch;

import java.util.concurrent.Future;

import pipeline.Cancellable;

/**
 * The recorder state that the video source transitions act on.
 */
public class VideoRecorder {

  public VideoSourceState sourceState;
  public Object stopRequest;
  public DelayedJob pendingJob;
  public boolean stopFlag;
  public ActiveRecording activeRecording;
  public Future<?> pendingTimeout;
  public Cancellable pendingCancel;
  public double audioLevel;

  public void resetPipeline(boolean keepRecording) {
    if (pendingTimeout != null) {
      // false lets a timeout that is already running finish without an interrupt.
      pendingTimeout.cancel(false);
      pendingTimeout = null;
    }
    pendingCancel = null;
    stopFlag = false;
    if (!keepRecording) activeRecording = null;
  }

  public void stopRecording(ActiveRecording recording, int error, Throwable cause) {
    recording.stopped = true;
    recording.eventListener.accept(new RecordingEvent(error, cause));
  }

  public static void cancelTask(Cancellable task) {
    task.cancel();
  }
}
