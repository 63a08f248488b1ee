package app.serial.frame;

/**
 * Carries only the type byte 23 and holds no other state.
 */
public final class Type23Message extends TypedMessage {
	public final static Type23Message INSTANCE = new Type23Message();
	public Type23Message() {
		super((byte) 23, null);
	}
}
