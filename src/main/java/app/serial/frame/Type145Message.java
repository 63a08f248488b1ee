/*
 * Type 145 message with no payload; INSTANCE is a shared instance.
 */
package app.serial.frame;

public final class Type145Message extends TypedMessage {
	public final static Type145Message INSTANCE = new Type145Message();
	public Type145Message() {
		super((byte) 145, null);
	}
}
