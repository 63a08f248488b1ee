package app.serial.frame;

import java.util.Locale;

/**
 * Revalue Denied: one-byte message whose only content is the byte 14.
 */
public final class RevalueDeniedMessage extends ProtocolMessage {

	public RevalueDeniedMessage(byte[] data, int defaults) {
		super(null);
	}

	@Override
	public byte[] toBytes() {
		return new byte[]{14};
	}

	@Override
	public void fromBytes(byte[] data) {
		try {
			if (data.length != 1) {
				throw new Exception("invalid data length:{" + data.length + '}');
			} else if (data[0] != 14) {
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
