package app.serial.frame;

public final class PollCommand extends TypedMessage {
  /**
   * Shared instance. The constructor is still public, so other instances can exist.
   */
  public static final PollCommand INSTANCE = new PollCommand();

  public PollCommand() {
    // Passes byte 18 (0x12, the POLL command) and a null second argument.
    super((byte) 18, null);
  }
}
