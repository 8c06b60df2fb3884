/*
 * publish only overwrites value, so a reader sees the newest value and earlier ones are lost.
 * current, context, config and the collecting flag are plain fields that callers set and read, and
 * only collecting is atomic.
 */
package audio;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

import settings.AudioConfig;

/**
 * A stream of values that a job collects; it holds the last value published.
 */
public class DeviceFlow {

  public Object current;
  public Context context;
  public AudioConfig config;
  public final AtomicBoolean collecting = new AtomicBoolean();
  public Object value;

  public void publish(Object value) {
    this.value = value;
  }
}
