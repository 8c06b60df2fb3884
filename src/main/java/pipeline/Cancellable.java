/*
 * Anything that can be cancelled with one call taking no arguments.
 */
package pipeline;

public interface Cancellable {
  void cancel();
}
