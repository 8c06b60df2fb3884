// A small stand-in for the Flutter WebRTC plugin's class, written from DispatchTask's calls.
package com.cloudwebrtc.webrtc.utils;

import channel.ResponseSink;

/**
 * Forwards the value at once on the calling thread, whereas the plugin's class posts it to
 * Android's main thread.
 */
public class AnyThreadResult {

  public final ResponseSink result;

  public AnyThreadResult(ResponseSink result) {
    this.result = result;
  }

  public static void b(AnyThreadResult result, Object value) {
    result.result.success(value);
  }
}
