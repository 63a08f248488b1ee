/*
 * Base for messages identified by one type byte fixed at construction; the marker is ignored.
 */
package app.serial.frame;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * 协议消息抽象
 */
public abstract class TypedMessage {
	public final byte type;

	public TypedMessage(byte type, DefaultConstructorMarker marker) {
		this.type = type;
	}

	public final byte getType() {
		return this.type;
	}
}
