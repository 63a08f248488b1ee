/*
 * Empty Registrable subclass; register() posts an instance to the default EventBus.
 */
package app.base;

public final class PaymentRegistrable extends Registrable {
}
