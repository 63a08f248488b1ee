package app.serial.frame;

import java.util.Locale;

/**
 * Just Reset: the reply to RESET, a one-byte message whose only content is the byte 0.
 */
public final class JustResetMessage extends ProtocolMessage {

	public JustResetMessage(byte[] data, int defaults) {
		// Bit 1 of defaults leaves data unparsed.
		super((defaults & 1) != 0 ? null : data);
	}

	public byte[] toBytes() {
		return new byte[]{0};
	}

	@Override
	public void fromBytes(byte[] data) {
		try {
			// Only validates the frame. Anything other than exactly one byte equal to 0 throws,
			// rethrown unchecked.
			if (data.length != 1) {
				throw new Exception("invalid data length:{" + data.length + '}');
			} else if (data[0] != 0) {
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
