/*
 * Callback that receives one error; RecorderErrorHandler keeps one to report failures.
 */
package app.dispatch;

public interface ErrorSink {
  void accept(Throwable error);
}
