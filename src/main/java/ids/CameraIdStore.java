/*
 * A lock object, a released flag, and an owner whose atomic reference holds the releasable handle
 * of the camera ids.
 */
package ids;

import java.util.concurrent.atomic.AtomicReference;

import managed.ManagedResource;

public class CameraIdStore {

  public final Object lock = new Object();
  public boolean released;
  public final Owner owner = new Owner();

  public static class Owner {
    public final AtomicReference<ManagedResource> handleRef = new AtomicReference<>();
  }
}
