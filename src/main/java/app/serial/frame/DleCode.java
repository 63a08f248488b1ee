package app.serial.frame;

public final class DleCode extends TypedMessage {
  /**
   * Shared instance. The constructor is still public, so other instances can exist.
   */
  public static final DleCode INSTANCE = new DleCode();

  public DleCode() {
    // Passes byte 16 and a null second argument.
    super((byte) 16, null);
  }
}
