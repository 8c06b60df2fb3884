/*
 * Empty route change type that RouteSelector keeps by reference.
 */
package provider;

public class RouteChange {}
