package app.serial.frame;

import java.util.Locale;

/**
 * Vend Denied: frame made of the single byte 6. The constructor ignores both arguments.
 */
public final class VendDeniedMessage extends ProtocolMessage {
  public VendDeniedMessage(byte[] bytes, int i) {
    super(null);
  }

  @Override
  public byte[] toBytes() {
    return new byte[] { 6 };
  }

  @Override
  public void fromBytes(byte[] data) {
    // fromBytes accepts exactly one byte equal to 6. Anything else throws a checked Exception that
    // the method does not declare.
    if (data.length != 1) {
      throw sneakyThrow(new Exception("invalid data length:{" + data.length + '}'));
    }

    if (data[0] != 6) {
      throw sneakyThrow(new Exception(String.format(Locale.ENGLISH, "invalid start %02x", data[0])));
    }
  }

  // Throws a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
