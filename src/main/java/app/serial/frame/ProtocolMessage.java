/*
 * Base for frames: non-null constructor data is parsed immediately through fromBytes.
 */
package app.serial.frame;

public abstract class ProtocolMessage {

	public ProtocolMessage(byte[] data) {
		if (data != null) {
			fromBytes(data);
		}
	}

	public abstract byte[] toBytes();

	public abstract void fromBytes(byte[] data);
}
