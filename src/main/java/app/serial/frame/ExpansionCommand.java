package app.serial.frame;

/**
 * Carries only the type byte 23 (0x17, the EXPANSION command) and holds no other state.
 */
public final class ExpansionCommand extends TypedMessage {
	public final static ExpansionCommand INSTANCE = new ExpansionCommand();
	public ExpansionCommand() {
		super((byte) 23, null);
	}
}
