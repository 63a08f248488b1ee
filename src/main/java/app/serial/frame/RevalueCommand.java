package app.serial.frame;

public final class RevalueCommand extends TypedMessage {
  /**
   * Shared instance. The constructor is still public, so other instances can exist.
   */
  public static final RevalueCommand INSTANCE = new RevalueCommand();

  public RevalueCommand() {
    // Passes byte 21 (0x15, the REVALUE command) and a null second argument.
    super((byte) 21, null);
  }
}
