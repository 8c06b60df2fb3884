/*
 * execute forwards each task straight to the wrapped service without taking lock, so once the
 * service is shut down new tasks meet the service's own RejectedExecutionException.
 */
package camera;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * An executor over a service that is shut down under its lock.
 */
public class ShutdownExecutor implements Executor {

  public final Object lock = new Object();
  public final ExecutorService executor;

  public ShutdownExecutor(ExecutorService executor) {
    this.executor = executor;
  }

  @Override
  public void execute(Runnable task) {
    executor.execute(task);
  }
}
