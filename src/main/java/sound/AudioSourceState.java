/*
 * The lifecycle of an audio source: configured, started, then released.
 */
package sound;

public enum AudioSourceState {
  CONFIGURED,
  STARTED,
  RELEASED
}
