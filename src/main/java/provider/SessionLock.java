/*
 * Empty session lock type carrying no state of its own.
 */
package provider;

public class SessionLock {}
