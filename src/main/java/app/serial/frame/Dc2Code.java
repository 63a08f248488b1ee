package app.serial.frame;

public final class Dc2Code extends TypedMessage {
  /**
   * Shared instance. The constructor is still public, so other instances can exist.
   */
  public static final Dc2Code INSTANCE = new Dc2Code();

  public Dc2Code() {
    // Passes byte 18 (0x12, DC2, the POLL command) and a null second argument.
    super((byte) 18, null);
  }
}
