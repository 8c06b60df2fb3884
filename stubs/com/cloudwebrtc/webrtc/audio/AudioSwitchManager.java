// A small stand-in for the Flutter WebRTC plugin's class, written from DispatchTask's calls.
package com.cloudwebrtc.webrtc.audio;

import java.util.ArrayList;
import java.util.List;

public class AudioSwitchManager {

  public final List<Object> devices = new ArrayList<>();
  public Object selected;

  public static void a(AudioSwitchManager manager, Class<?> type) {
    for (Object device : manager.devices) {
      if (type.isInstance(device)) {
        manager.selected = device;
        return;
      }
    }
  }
}
