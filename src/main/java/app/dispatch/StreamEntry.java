/*
 * An empty entry type that a StreamRegistry stores and removes by identity.
 */
package app.dispatch;

public class StreamEntry {}
