/*
 * A camera pipeline's shared resources: an atomic closed flag, the presence buffer, the camera
 * device flow and a lazily built camera id store.
 */
package pipeline;

import java.util.concurrent.atomic.AtomicBoolean;

import audio.DeviceFlow;
import ids.CameraIdStore;
import lang.LazyValue;
import presence.PresenceBuffer;

public class PipeResources {

  public final AtomicBoolean closed = new AtomicBoolean();
  public PresenceBuffer buffer;
  public DeviceFlow cameraFlow;
  public LazyValue<CameraIdStore> cameraIds;
}
