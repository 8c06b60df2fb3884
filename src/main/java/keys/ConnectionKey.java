/*
 * Empty key type; lacking equals and hashCode, it matches only itself as a map key.
 */
package keys;

public class ConnectionKey {}
