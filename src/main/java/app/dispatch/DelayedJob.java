/*
 * cancel sets the flag, cancels any attached future and drops the reference, and the flag makes
 * every later call return at once.
 */
package app.dispatch;

import java.util.concurrent.Future;

import pipeline.Cancellable;

/**
 * A job scheduled to run later, cancelled at most once.
 */
public class DelayedJob implements Cancellable {

  public boolean cancelled;
  public Future<?> future;

  @Override
  public void cancel() {
    if (cancelled) return;
    cancelled = true;
    if (future != null) {
      // Passing false lets a task that is already running finish rather than interrupting it.
      future.cancel(false);
      future = null;
    }
  }
}
