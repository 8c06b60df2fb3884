/*
 * Carries the name of the event channel a request refers to.
 */
package calls;

public class ChannelRequest {

  public String name;
}
