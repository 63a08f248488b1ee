package app.serial.frame;

public final class Dc4ReplyCode extends TypedMessage {
  /**
   * Shared instance. The constructor is still public, so other instances can exist.
   */
  public static final Dc4ReplyCode INSTANCE = new Dc4ReplyCode();

  public Dc4ReplyCode() {
    // Passes byte 20, the same value ReaderCommand passes.
    super((byte) 20, null);
  }
}
