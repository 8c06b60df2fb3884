// A small stand-in for the Flutter WebRTC plugin's class, written from DispatchTask's calls.
package com.cloudwebrtc.webrtc.utils;

import channel.ResponseSink;

/**
 * Forwards each event at once on the calling thread, whereas the plugin's class posts it to
 * Android's main thread.
 */
public class AnyThreadSink {

  public final ResponseSink sink;

  public AnyThreadSink(ResponseSink sink) {
    this.sink = sink;
  }

  public static void a(AnyThreadSink sink, Object event) {
    sink.sink.success(event);
  }
}
