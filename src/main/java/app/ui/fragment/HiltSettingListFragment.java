/*
 * Base fragment that supplies a Hilt component to SettingListFragment through PageInjector.
 * Attaching builds a FragmentComponentManager context wrapper and then injects once. After that,
 * getContext and the layout inflater hand out that wrapped context, and ViewModels come from
 * Hilt's fragment factory. The component manager is created on first use under componentLock.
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

public abstract class HiltSettingListFragment<VB extends ViewBinding> extends BaseFragment<VB> implements GeneratedComponentManager {
    public ContextWrapper contextWrapper;
    // Injection runs only once per instance.
    public boolean injected = false;
    public final Object componentLock = new Object();
    /**
     * Volatile so a thread that skips the lock in generatedComponent never sees a partly built
     * manager.
     */
    public volatile FragmentComponentManager componentManager;

    public HiltSettingListFragment(Class<VB> vbClass) {
        super(vbClass);
    }

    @Override
    public final Object generatedComponent() {
        // Double-checked: the unlocked test avoids synchronizing on every call, and the locked
        // retest stops a second manager from being made.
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

        // The inflater is rebuilt around a wrapped context, so inflated views reach the fragment's
        // component.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(baseLayoutInflater, this));
    }

    public void injectOnce() {
        if (!this.injected) {
            // The flag is raised before injecting, so reentry skips a second inject. This instance
            // must be a SettingListFragment for the cast to succeed.
            this.injected = true;
            ((PageInjector) generatedComponent()).inject((SettingListFragment) this);
        }
    }

    @Override
    public Context getContext() {
        // Null comes back only while nothing is attached and no wrapper has been made. An existing
        // wrapper keeps being returned after the base context is cleared.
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
            // super.getContext() avoids recursing through the overridden getContext, which calls
            // this method.
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        // If a wrapper already exists, its activity must be the one now attaching; otherwise
        // checkState throws with the message below.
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
        // Unlike the Activity overload, no same-activity check is made here.
        super.onAttach(context);
        ensureContextWrapper();
        injectOnce();
    }
}
