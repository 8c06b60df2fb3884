/*
 * Receives the successful result of a call sent over a channel.
 */
package channel;

public interface ResponseSink {
  void success(Object result);
}
