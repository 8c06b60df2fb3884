/*
 * Checked exception type for audio source failures, with no extra state.
 */
package sound;

public class AudioSourceException extends Exception {}
