/*
 * An empty token; having no equals, it matches only the same instance.
 */
package core;

public class RequestToken {}
