/*
 * Fixed-code message passing byte -112 and null to TypedMessage; INSTANCE shares one.
 */
package app.serial.frame;

public final class ExtendedCode extends TypedMessage {
  public static final ExtendedCode INSTANCE = new ExtendedCode();

  public ExtendedCode() {
    super((byte) -112, null);
  }
}
