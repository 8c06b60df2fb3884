/*
 * Listeners sit in a HashMap under ConnectionKey, which has no equals, so resolve finds only the
 * exact key instance and returns null otherwise; dispatch calls whatever target it is given, and a
 * null one throws NullPointerException. context holds the key currently in scope.
 */
package events;

import java.util.HashMap;
import java.util.Map;

import keys.ConnectionKey;
import listeners.Listener;

/**
 * Dispatches events to the listeners registered by connection key.
 */
public class EventDispatcher {

  public final Scope context = new Scope();
  public final Map<ConnectionKey, Listener> listeners = new HashMap<>();

  public Listener resolve(ConnectionKey key) {
    return listeners.get(key);
  }

  public void dispatch(Listener target, int event, Notifier notifier) {
    target.onEvent(event, notifier);
  }

  public static class Scope {
    public ConnectionKey key;
  }
}
