package app.base;

/**
 * Base for objects that register themselves; all subclasses share this one path.
 */
public class Registrable {
    
    /**
     * Final, so every subclass passes its own instance the same way.
     */
    public final void register() {
        h.a.a.c_2.b().f(this);
    }
    
}
