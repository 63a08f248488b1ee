/*
 * Adds Hilt injection to a BaseFragment. On attach, it wraps the host context in a component-aware
 * context wrapper and injects the fragment once through a lazily created component manager.
 * Inflaters and view model factories are wrapped the same way. androidx Fragment.onAttach(Context)
 * calls onAttach(Activity) when hosted by an activity, so both overrides may run in one attach;
 * the wrapper null check and the injected flag make the second pass a no-op.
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

public abstract class HiltBannerUrlFragment<VB extends ViewBinding> extends BaseFragment<VB> implements GeneratedComponentManager<Object> {
    public ContextWrapper contextWrapper;
    /**
     * volatile so the double-checked lock below never exposes a half-built manager to another
     * thread.
     */
    public volatile FragmentComponentManager fragmentComponent;
    public final Object componentLock = new Object();
    public boolean injected = false;

    /**
     * Create the context wrapper if it does not exist yet
     */
    public final void initContext() {
        // Only reached once the host context is known: getContext returns early when both are
        // null, and onAttach runs after super.onAttach.
        if (contextWrapper == null) {
            Context context = super.getContext();
            contextWrapper = FragmentComponentManager.createContextWrapper(context, this);
        }
    }

    /**
     * Get the generated FragmentComponent, creating its manager on first use
     */
    @Override
    public final Object generatedComponent() {
        if (fragmentComponent == null) {
            synchronized (componentLock) {
                if (fragmentComponent == null) {
                    fragmentComponent = new FragmentComponentManager(this);
                }
            }
        }
        return fragmentComponent.generatedComponent();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Wraps the inflater too, so views inflated for this fragment see the Hilt context.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    public HiltBannerUrlFragment(Class<VB> clazz) {
        super(clazz);
    }

    public void inject() {
        if (!injected) {
            injected = true;
            // Both casts must hold, so this class works only when the concrete fragment is a
            // BannerUrlFragment and the component is a BannersComponent; otherwise a
            // ClassCastException is thrown.
            BannersComponent injector = (BannersComponent) generatedComponent();
            injector.inject((BannerUrlFragment) this);
        }
    }

    @Override
    public Context getContext() {
        // Returns null before the first attach instead of building a wrapper around no context.
        if (super.getContext() == null && contextWrapper == null) {
            return null;
        }
        initContext();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        ViewModelProvider.Factory delegate = super.getDefaultViewModelProviderFactory();
        return DefaultViewModelFactories.getFragmentFactory(this, delegate);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = contextWrapper;
        // Throws IllegalStateException when a retained fragment is reattached to a different
        // activity than the one its wrapper was built for.
        Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContext();
        inject();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContext();
        inject();
    }
}
