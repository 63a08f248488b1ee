/*
 * Context-available callback that injects its HiltActivity through the generated component, at
 * most once.
 */
package pos.app.base;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

public class InjectionListener implements OnContextAvailableListener {
    public final HiltActivity activity;

    @Override
    public void onContextAvailable(Context context) {
        // The flag makes any repeat dispatch a no-op.
        if (!activity.injected) {
            activity.injected = true;
            ActivityInjector injector = (ActivityInjector) activity.generatedComponent();
            // The activity must be a BaseActivity and the component an ActivityInjector, or the
            // casts throw ClassCastException.
            injector.inject((BaseActivity) activity);
        }
    }

    public InjectionListener(HiltActivity activity) {
        this.activity = activity;
    }
}
