/*
 * Gives route handling access to a provider session and its engine.
 */
package audio;

import provider.ProviderSession;

public class RouteHandler {

  public ProviderSession session;
}
