package app.serial.frame;

public final class Dc3Code extends TypedMessage {
  /**
   * Shared instance. The constructor is still public, so other instances can exist.
   */
  public static final Dc3Code INSTANCE = new Dc3Code();

  public Dc3Code() {
    // Passes byte 19 and a null second argument.
    super((byte) 19, null);
  }
}
