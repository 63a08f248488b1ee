/*
 * Base fragment that gives HomeFragment its Hilt component. The component manager is created
 * lazily under a lock. getContext and the layout inflater hand out a context wrapped by
 * FragmentComponentManager, and the default ViewModel factory is routed through Hilt's fragment
 * factory. Both onAttach overloads first build the wrapper and then inject, so the fields are
 * filled at attach time, before the fragment creates its view.
 */
package app.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

/**
 * Same component and context handling as HiltSettingListFragment, but it injects through
 * FragmentInjector.
 */
public abstract class HiltHomeFragment<VB extends ViewBinding> extends BaseFragment<VB> implements GeneratedComponentManager {
    public ContextWrapper contextWrapper;
    // Injection runs only once per instance.
    public boolean injected = false;
    /**
     * The lock and the volatile field together let the double-checked creation in
     * generatedComponent publish one fully built manager to any thread.
     */
    public final Object componentLock = new Object();
    public volatile FragmentComponentManager componentManager;

    public HiltHomeFragment(Class<VB> vbClass) {
        super(vbClass);
    }

    @Override
    public final Object generatedComponent() {
        // The first check skips locking once a manager exists. The second, inside the lock, makes
        // two racing threads create only one manager.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater baseLayoutInflater = super.onGetLayoutInflater(savedInstanceState);

        // Views inflated by this fragment get the Hilt-wrapped context rather than the plain one.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(baseLayoutInflater, this));
    }

    public void injectOnce() {
        if (!this.injected) {
            // The flag is set before inject, so a nested call during injection does nothing. The
            // cast requires this instance to be a HomeFragment.
            this.injected = true;
            ((FragmentInjector) generatedComponent()).inject((HomeFragment) this);
        }
    }

    @Override
    public Context getContext() {
        // Returns null only when detached before any wrapper was built. Once a wrapper exists, it
        // is returned even when the base context is gone.
        if (super.getContext() == null && contextWrapper == null) {
            return null;
        }
        ensureContextWrapper();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public final void ensureContextWrapper() {
        if (contextWrapper == null) {
            // Passes super.getContext() because calling the overridden getContext here would loop
            // back into this method.
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        // A wrapper left from an earlier attach must resolve to the same activity, or checkState
        // fails with the message below.
        Preconditions.checkState(
                contextWrapper == null
                        || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments "
                        + "should not be retained.");
        ensureContextWrapper();
        injectOnce();
    }

    @Override
    public void onAttach(Context context) {
        // This overload skips the same-activity check and only builds the wrapper and injects.
        super.onAttach(context);
        ensureContextWrapper();
        injectOnce();
    }
}
