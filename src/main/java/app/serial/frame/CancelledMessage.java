package app.serial.frame;

import java.util.Locale;

/**
 * Cancelled: the reply to reader cancel, a one-byte message whose only content is the byte 8.
 */
public final class CancelledMessage extends ProtocolMessage {

	public CancelledMessage(byte[] data, int defaults) {
		super(null);
	}

	public byte[] toBytes() {
		return new byte[]{8};
	}

	@Override
	public void fromBytes(byte[] data) {
		try {
			// Only validates the frame. Anything other than exactly one byte equal to 8 throws,
			// rethrown unchecked.
			if (data.length != 1) {
				throw new Exception("invalid data length:{" + data.length + '}');
			} else if (data[0] != 8) {
				throw new Exception(String.format(Locale.ENGLISH, "invalid start %02x", data[0]));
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
