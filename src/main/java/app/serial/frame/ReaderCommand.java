package app.serial.frame;

public final class ReaderCommand extends TypedMessage {
  /**
   * Shared instance. The constructor is still public, so other instances can exist.
   */
  public static final ReaderCommand INSTANCE = new ReaderCommand();

  public ReaderCommand() {
    // Passes byte 20 (0x14, the READER command), the same value Dc4ReplyCode passes.
    super((byte) 20, null);
  }
}
