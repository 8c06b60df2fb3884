// A small stand-in for the Flutter OpenIM SDK plugin's class of this name, written from
// DispatchTask's calls only.
package io.openim.flutter_openim_sdk.util;

import channel.ResponseSink;

public final class CommonUtil {

  public static void a(ResponseSink sink, Object value) {
    sink.success(value);
  }
}
