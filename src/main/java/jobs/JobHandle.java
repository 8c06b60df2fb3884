/*
 * A handle that can be cancelled with a CancellationException as the cause.
 */
package jobs;

import java.util.concurrent.CancellationException;

public interface JobHandle {
  void cancel(CancellationException cause);
}
