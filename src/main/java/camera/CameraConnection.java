/*
 * Bundles a camera connection's pipeline resources with its worker thread and executor.
 */
package camera;

import android.os.HandlerThread;

import java.util.concurrent.Executor;

import pipeline.PipeResources;

public class CameraConnection {

  public PipeResources resources;
  public HandlerThread thread;
  public Executor executor;
}
