/*
 * Empty type; a non-null instance marks a tracker's audio session as active.
 */
package audio;

public class ActiveAudioSession {}
