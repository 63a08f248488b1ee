package app.serial.frame;

public final class SetupCommand extends TypedMessage {
  /**
   * Shared instance. The constructor is still public, so other instances can exist.
   */
  public static final SetupCommand INSTANCE = new SetupCommand();

  public SetupCommand() {
    // Passes byte 17 (0x11, the SETUP command) and a null second argument.
    super((byte) 17, null);
  }
}
