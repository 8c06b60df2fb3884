/*
 * An empty camera notification type carrying no data of its own.
 */
package camera;

public class Notification {}
