/*
 * Callback run after work completes, taking no arguments and returning nothing.
 */
package camera;

public interface CompletionHandler {
  void onComplete();
}
