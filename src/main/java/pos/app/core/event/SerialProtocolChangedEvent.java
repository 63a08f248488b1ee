package pos.app.core.event;

import app.base.Registrable;

/**
 * Posted when a setting that the running payment processor depends on changes, so that it is
 * restarted.
 */
public final class SerialProtocolChangedEvent extends Registrable {
}
