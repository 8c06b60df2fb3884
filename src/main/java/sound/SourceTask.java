/*
 * run acts only for opcode 3, releasing the closer's stream, and every other opcode does nothing,
 * so the action is fixed when the task is built.
 */
package sound;

/**
 * A runnable that performs an action on a source closer, selected by an opcode.
 */
public final class SourceTask implements Runnable {

  public final SourceCloser closer;
  public final int opcode;

  public SourceTask(SourceCloser closer, int opcode) {
    this.closer = closer;
    this.opcode = opcode;
  }

  @Override
  public final void run() {
    switch (opcode) {
      case 3: // Release the stream
        closer.stream.release();
        return;
      default:
    }
  }
}
