/*
 * An empty request type that is handed on to result sinks by identity.
 */
package camera;

public class SourceRequest {}
