/*
 * isPresent is false exactly when the wrapped value is null, and get returns the value either way,
 * null included.
 */
package values;

/**
 * A value that may be absent; null means absent.
 */
public class OptionalValue {

  private final Object value;

  public OptionalValue(Object value) {
    this.value = value;
  }

  public boolean isPresent() {
    return value != null;
  }

  public Object get() {
    return value;
  }
}
