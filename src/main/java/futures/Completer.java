/*
 * Only the first complete or fail call on the future takes effect; CompletableFuture ignores later
 * ones.
 */
package futures;

import java.util.concurrent.CompletableFuture;

/**
 * Completes its future with a value or an error.
 */
public class Completer {

  public final CompletableFuture<Object> future = new CompletableFuture<>();

  public void complete(Object value) {
    future.complete(value);
  }

  public void fail(Throwable error) {
    future.completeExceptionally(error);
  }
}
