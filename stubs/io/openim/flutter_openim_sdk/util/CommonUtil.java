// A small stand-in for the Flutter OpenIM SDK plugin's class, written from DispatchTask's calls.
package io.openim.flutter_openim_sdk.util;

import channel.ResponseSink;

public final class CommonUtil {

  public static void a(ResponseSink sink, Object value) {
    sink.success(value);
  }
}
