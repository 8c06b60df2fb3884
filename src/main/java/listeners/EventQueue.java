/*
 * flush gives each pending notifier, oldest first, to every listener with its code as the event,
 * then empties the list. readyState starts at -1 and flush does not read it, so deciding when to
 * flush is left to callers.
 */
package listeners;

import java.util.ArrayList;
import java.util.List;

import events.Notifier;

/**
 * Holds notifiers until the queue is ready, then hands them to its listeners.
 */
public class EventQueue {

  public final List<Listener> listeners = new ArrayList<>();
  public final List<Notifier> pending = new ArrayList<>();
  public int readyState = -1;

  public void flush() {
    for (Notifier n : pending) {
      for (Listener listener : listeners) listener.onEvent(n.code, n);
    }
    pending.clear();
  }
}
