/*
 * Posts itself to the default EventBus, so subscribers for the event's type receive it.
 */
package app.base;

import org.greenrobot.eventbus.EventBus;

public class Registrable {
    
    public final void register() {
        EventBus.getDefault().post(this);
    }
    
}
