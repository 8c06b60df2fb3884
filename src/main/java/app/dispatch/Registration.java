/*
 * An empty class with no state, so instances compare only by identity.
 */
package app.dispatch;

public class Registration {}
