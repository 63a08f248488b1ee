package app.serial.frame;

public final class VendCommand extends TypedMessage {
  /**
   * Shared instance. The constructor is still public, so other instances can exist.
   */
  public static final VendCommand INSTANCE = new VendCommand();

  public VendCommand() {
    // Passes byte 19 (0x13, the VEND command) and a null second argument.
    super((byte) 19, null);
  }
}
