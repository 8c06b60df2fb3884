/*
 * Callback that receives a single string result, which may be null.
 */
package calls;

public interface ResultCallback {
  void onResult(String value);
}
