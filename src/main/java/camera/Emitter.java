/*
 * Sink that receives camera Notification objects one at a time.
 */
package camera;

public interface Emitter {
  void emit(Notification notification);
}
