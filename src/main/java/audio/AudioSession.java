/*
 * An audio session and the DeviceFlow it publishes device selections to.
 */
package audio;

public class AudioSession {

  public DeviceFlow deviceFlow;
}
