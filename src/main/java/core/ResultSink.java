/*
 * Generic one-method callback that accepts a single value of type T.
 */
package core;

public interface ResultSink<T> {
  void accept(T value);
}
