/*
 * Empty audio configuration type carried alongside a selected device.
 */
package settings;

public class AudioConfig {}
