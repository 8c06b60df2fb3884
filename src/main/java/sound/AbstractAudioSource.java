/*
 * A source starts CONFIGURED, and stopSource moves only a STARTED source back to CONFIGURED,
 * leaving RELEASED alone. applyChannelState and setState assign without any checks, and shutdown
 * and closer are two separate SourceCloser instances with their own closed flags.
 */
package sound;

import pipeline.ChannelState;

/**
 * An audio source with its lifecycle state, channel state and gain.
 */
public class AbstractAudioSource {

  public AudioSourceState state = AudioSourceState.CONFIGURED;
  public ChannelState channelState;
  public final SourceCloser shutdown = new SourceCloser();
  public final SourceCloser closer = new SourceCloser();
  public double gain;

  public void applyChannelState(ChannelState s) {
    channelState = s;
  }

  public void setState(AudioSourceState s) {
    state = s;
  }

  public void stopSource() {
    if (state == AudioSourceState.STARTED) state = AudioSourceState.CONFIGURED;
  }
}
