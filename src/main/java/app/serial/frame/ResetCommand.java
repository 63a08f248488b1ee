package app.serial.frame;

public final class ResetCommand extends TypedMessage {
  /**
   * Shared instance. The constructor is still public, so other instances can exist.
   */
  public static final ResetCommand INSTANCE = new ResetCommand();

  public ResetCommand() {
    // Passes byte 16 (0x10, the RESET command) and a null second argument.
    super((byte) 16, null);
  }
}
