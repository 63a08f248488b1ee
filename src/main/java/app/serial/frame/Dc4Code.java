package app.serial.frame;

public final class Dc4Code extends TypedMessage {
  /**
   * Shared instance. The constructor is still public, so other instances can exist.
   */
  public static final Dc4Code INSTANCE = new Dc4Code();

  public Dc4Code() {
    // Passes byte 20, the same value Dc4ReplyCode passes.
    super((byte) 20, null);
  }
}
