/*
 * Cancelling only sets the flag, so repeated calls leave it true and the cause is not kept.
 */
package jobs;

import java.util.concurrent.CancellationException;

/**
 * A job that can be cancelled.
 */
public class Job implements JobHandle {

  public boolean cancelled;

  @Override
  public void cancel(CancellationException cause) {
    cancelled = true;
  }
}
