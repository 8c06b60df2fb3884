/*
 * Sends a named method call with its arguments and replies through a ResponseSink.
 */
package channel;

public interface EventSink {
  void send(String method, Object arguments, ResponseSink callback);
}
