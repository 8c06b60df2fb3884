/*
 * Whether an audio channel is currently active or inactive.
 */
package pipeline;

public enum ChannelState {
  ACTIVE,
  INACTIVE
}
