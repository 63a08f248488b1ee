package pos.app.base;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class HiltActivity extends d.d.a.e.e_2 implements GeneratedComponentManager<Object> {
    public volatile ActivityComponentManager activityComponent;
    public final Object componentLock = new Object();
    public boolean injected = false;

    public HiltActivity() {
        // Registered in the constructor, so injection runs inside super.onCreate, before subclass
        // onCreate code.
        addOnContextAvailableListener(new InjectionListener(this));
    }

    /**
     * Returns the generated activity component, creating its manager on first use.
     */
    @Override
    public final Object generatedComponent() {
        // Double-checked locking. The volatile field publishes the manager to other threads, and
        // the lock ensures only one is created.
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
        e.a.a.c.c.c_2 factoryFactory = d.d.a.b_2.f(this, e.a.a.c.c.a.class).a();
        // Extras are null when the activity has no intent.
        return factoryFactory.a(this, getIntent() != null ? getIntent().getExtras() : null, delegate);
    }
}
