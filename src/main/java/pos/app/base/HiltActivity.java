/*
 * Adds Hilt injection to a QMUI fragment activity. The constructor registers an InjectionListener,
 * which injects once when the context becomes available. ComponentActivity fires that callback
 * inside super.onCreate, so subclasses see injected fields after calling it. The component manager
 * is created lazily under double-checked locking, and the default view model factory is wrapped
 * for Hilt.
 */
package pos.app.base;

import androidx.lifecycle.ViewModelProvider;

import com.qmuiteam.qmui.arch.QMUIFragmentActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class HiltActivity extends QMUIFragmentActivity implements GeneratedComponentManager<Object> {
    /**
     * volatile so the double-checked lock never publishes a partly built manager.
     */
    public volatile ActivityComponentManager activityComponent;
    public final Object componentLock = new Object();
    /**
     * Set by InjectionListener before injecting so injection happens only once.
     */
    public boolean injected = false;

    public HiltActivity() {
        // Registered in the constructor so the listener is in place before onCreate fires it.
        addOnContextAvailableListener(new InjectionListener(this));
    }

    /**
     * Returns the generated activity component, creating its manager on first use.
     */
    @Override
    public final Object generatedComponent() {
        if (activityComponent == null) {
            synchronized (componentLock) {
                if (activityComponent == null) {
                    activityComponent = new ActivityComponentManager(this);
                }
            }
        }
        return activityComponent.generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        ViewModelProvider.Factory delegate = super.getDefaultViewModelProviderFactory();
        // The factory takes the intent's extras as default arguments.
        return DefaultViewModelFactories.getActivityFactory(this, delegate);
    }
}
