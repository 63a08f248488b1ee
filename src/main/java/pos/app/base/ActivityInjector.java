/*
 * Declares injection of a BaseActivity, the target InjectionListener calls.
 */
package pos.app.base;

public interface ActivityInjector {
    void inject(BaseActivity activity);
}
