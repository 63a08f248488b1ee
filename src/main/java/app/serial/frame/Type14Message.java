package app.serial.frame;

import java.util.Arrays;
import java.util.Locale;

public final class Type14Message extends ProtocolMessage {

	public Type14Message(byte[] data, int defaults) {
		super(null);
		int dataDefault = defaults & 1;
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
