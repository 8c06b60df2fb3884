/*
 * select overwrites the previous selection, and passing null clears it.
 */
package routes;

import provider.RouteChange;

/**
 * Keeps the selected route change.
 */
public class RouteSelector {

  public RouteChange selected;

  public static void select(RouteSelector routes, RouteChange change) {
    routes.selected = change;
  }
}
