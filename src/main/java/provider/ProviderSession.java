/*
 * A provider session whose engine holds the event dispatcher and the route selector.
 */
package provider;

import events.EventDispatcher;
import routes.RouteSelector;

public class ProviderSession {

  public Engine engine;

  public static class Engine {
    public EventDispatcher dispatcher;
    public RouteSelector routes;
  }
}
