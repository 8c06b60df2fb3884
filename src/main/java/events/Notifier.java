/*
 * Immutable wrapper of the int code that event listeners receive with a notifier.
 */
package events;

public class Notifier {

  public final int code;

  public Notifier(int code) {
    this.code = code;
  }
}
