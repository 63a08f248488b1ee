package app.serial.frame;

public final class NakCode extends TypedMessage {
  /**
   * Shared instance. The constructor is still public, so other instances can exist.
   */
  public static final NakCode INSTANCE = new NakCode();

  public NakCode() {
    // Passes byte 21 (0x15, NAK, the REVALUE command) and a null second argument.
    super((byte) 21, null);
  }
}
