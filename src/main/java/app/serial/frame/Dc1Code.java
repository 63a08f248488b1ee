package app.serial.frame;

public final class Dc1Code extends TypedMessage {
  /**
   * Shared instance. The constructor is still public, so other instances can exist.
   */
  public static final Dc1Code INSTANCE = new Dc1Code();

  public Dc1Code() {
    // Passes byte 17 and a null second argument.
    super((byte) 17, null);
  }
}
