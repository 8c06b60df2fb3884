/*
 * A closed flag, the executor that close work runs on, and the stream to release.
 */
package sound;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import managed.ManagedResource;

public class SourceCloser {

  public final AtomicBoolean closed = new AtomicBoolean();
  public Executor executor;
  public ManagedResource stream;
}
