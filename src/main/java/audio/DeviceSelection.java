/*
 * Immutable pairing of an audio output device with the AudioConfig it is used under; the
 * constructor is private, so instances come only from the static create factory.
 */
package audio;

import android.content.Context;
import android.media.AudioDeviceInfo;

import settings.AudioConfig;

public class DeviceSelection {

  public final AudioDeviceInfo device;
  public final AudioConfig config;

  private DeviceSelection(AudioDeviceInfo device, AudioConfig config) {
    this.device = device;
    this.config = config;
  }

  public static DeviceSelection create(
      Context context, AudioConfig config, AudioDeviceInfo device) {
    return new DeviceSelection(device, config);
  }
}
