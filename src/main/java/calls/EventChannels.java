/*
 * All state is static and shared by the whole process: sink stays null until some code assigns it,
 * and unregister removes a name from the set and does nothing when the name is absent.
 */
package calls;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

import channel.EventSink;

/**
 * The registered event channels and the sink that events are sent to.
 */
public final class EventChannels {

  public static final EventChannels INSTANCE = new EventChannels();
  public static EventSink sink;
  public static final Set<String> channelNames = new HashSet<>();

  public static void unregister(Context context, String name) {
    channelNames.remove(name);
  }
}
