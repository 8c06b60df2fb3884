/*
 * A concrete StreamRegistry that adds nothing, so a registry can be instantiated.
 */
package core;

public class StreamTable extends StreamRegistry {}
