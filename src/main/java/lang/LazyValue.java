/*
 * Both methods lock the instance, so concurrent callers see a single initializer run, and a null
 * initializer doubles as the initialized flag while freeing the supplier.
 */
package lang;

import java.util.function.Supplier;

/**
 * A value made by its initializer on the first call to getValue, then kept.
 */
public class LazyValue<T> {

  private Supplier<T> initializer;
  private T value;

  public LazyValue(Supplier<T> initializer) {
    this.initializer = initializer;
  }

  public synchronized T getValue() {
    if (initializer != null) {
      // If the initializer throws, it stays set and the next getValue call tries again.
      value = initializer.get();
      initializer = null;
    }
    return value;
  }

  public synchronized boolean isInitialized() {
    return initializer == null;
  }
}
