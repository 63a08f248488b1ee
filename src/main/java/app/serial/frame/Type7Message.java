package app.serial.frame;

import java.util.Arrays;
import java.util.Locale;

/**
 * One-byte message whose only content is the byte 7.
 */
public final class Type7Message extends ProtocolMessage {

	public Type7Message(byte[] data, int defaults) {
		super(null);
		int dataDefault = defaults & 1;
	}

	public byte[] toBytes() {
		return new byte[]{7};
	}

	@Override
	public void fromBytes(byte[] data) {
		try {
			// Only validates the frame. Anything other than exactly one byte equal to 7 throws,
			// rethrown unchecked.
			if (data.length != 1) {
				throw new Exception("invalid data length:{" + data.length + '}');
			} else if (data[0] != 7) {
				throw new Exception(String.format(Locale.ENGLISH, "invalid start %02x", Arrays.copyOf(new Object[]{data[0]}, 1)));
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}

	}

	// rethrows a checked exception without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
