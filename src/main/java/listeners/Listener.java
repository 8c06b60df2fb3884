/*
 * Receives an int event and a data object whose type depends on the sender.
 */
package listeners;

public interface Listener {
  void onEvent(int event, Object data);
}
