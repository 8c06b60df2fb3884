/*
 * A resource that callers release explicitly through a single call.
 */
package managed;

public interface ManagedResource {
  void release();
}
