package app.serial.frame;

import java.util.Locale;

/**
 * Frame made of the single byte 6. The constructor ignores both arguments.
 */
public final class AckFrame extends ProtocolMessage {
  public AckFrame(byte[] bytes, int i) {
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
      StringBuilder sb = new StringBuilder("invalid data length:{");
      sb.append(data.length);
      sb.append('}');
      throw sneakyThrow(new Exception(sb.toString()));
    }

    if (data[0] != 6) {
      Locale lc = Locale.ENGLISH;
      String format = String.format(lc, "invalid start %02x", new Object[] { data[0] });
      throw sneakyThrow(new Exception(format));
    }
  }

  // Throws a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
