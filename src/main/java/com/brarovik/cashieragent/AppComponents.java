/*
 * Builds the app's dependency graph as nested component classes that Hilt's runtime and the
 * injecting bases cast to. SingletonC lazily creates and caches the app-wide objects.
 * ActivityRetainedC, ActivityC, FragmentC and ViewModelC each hold the same SingletonC and pass it
 * on when building the next scope. Their builders ignore the activity, fragment or
 * SavedStateHandle they receive, so every lower scope reuses the singleton's objects. Fields are
 * set only in the SingletonC getters, the receiver injection and the view model map; the activity
 * and fragment inject methods set nothing.
 */
package com.brarovik.cashieragent;

import android.app.Activity;
import android.app.Application;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.brarovik.cashieragent.ui.viewmodel.ConfigViewModel;
import com.brarovik.cashieragent.ui.viewmodel.TransViewModel;
import com.brarovik.receiver.ParamBroadcastReceiver;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Provider;

import app.config.CashierConfig;
import app.config.RemoteParamUpdater;
import app.mdb.MdbTransProcessor;
import app.mdb.NormalTransProcessor;
import app.mdb.PaxEcrTransProcessor;
import app.mdb.TptpPaymentClient;
import app.receiver.ReceiverInjector;
import app.serial.port.MdbSerialPortTool;
import app.serial.port.NormalSerialPortTool;
import app.serial.port.PaxEcrSerialPortTool;
import app.ui.fragment.BannerUrlFragment;
import app.ui.fragment.BannersComponent;
import app.ui.fragment.FragmentInjector;
import app.ui.fragment.HomeFragment;
import app.ui.fragment.PageInjector;
import app.ui.fragment.SettingListFragment;
import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_Lifecycle_Factory;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import pos.app.base.ActivityInjector;
import pos.app.base.BaseActivity;
import protocol.serial.MdbProtocolImpl;
import protocol.serial.NormalProtocolImpl;
import protocol.serial.PaxEcrProtocolImpl;

/**
 * The app's component graph, written by hand in place of what Hilt's processor generates: one
 * component class per scope, implementing what the Hilt runtime and the injecting bases cast to.
 */
public final class AppComponents {
    /**
     * A holder for the nested component classes; it is never instantiated.
     */
    private AppComponents() {
    }

    /** Application scope: one config, one TPTP client and one processor per protocol. */
    public static final class SingletonC implements GeneratedComponent,
            HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, ReceiverInjector {
        /**
         * Used as the constructor argument for the config, the TPTP client, the remote parameter
         * updater and the view model factory.
         */
        final Application application;
        /**
         * Each cached field below stays null until its getter first runs. After that, the getter
         * returns the same object for the life of this component.
         */
        private CashierConfig config;
        private TptpPaymentClient tptp;
        private NormalTransProcessor normalProcessor;
        private MdbTransProcessor mdbProcessor;
        private PaxEcrTransProcessor paxEcrProcessor;

        public SingletonC(Application application) {
            this.application = application;
        }

        /**
         * Synchronized on this SingletonC, so two threads asking at once still get one
         * CashierConfig.
         */
        synchronized CashierConfig config() {
            if (config == null) {
                config = new CashierConfig(application);
            }
            return config;
        }

        synchronized TptpPaymentClient tptp() {
            if (tptp == null) {
                tptp = new TptpPaymentClient(application);
            }
            return tptp;
        }

        /**
         * Nested calls to config() and tptp() re-enter the same monitor, which Java allows, so
         * building one processor inside another getter cannot deadlock.
         */
        synchronized NormalTransProcessor normalProcessor() {
            if (normalProcessor == null) {
                normalProcessor = new NormalTransProcessor();
                normalProcessor.cashierConfig = config();
                // Each processor gets its own new serial tool and protocol object. Only the config
                // and the TPTP client are shared among the three processors.
                normalProcessor.serialTool = new NormalSerialPortTool();
                normalProcessor.normalSerialProtocol = new NormalProtocolImpl();
                normalProcessor.tptpAidl = tptp();
            }
            return normalProcessor;
        }

        /**
         * Built the same way as normalProcessor(), but with the MDB serial tool and protocol.
         */
        synchronized MdbTransProcessor mdbProcessor() {
            if (mdbProcessor == null) {
                mdbProcessor = new MdbTransProcessor();
                mdbProcessor.cashierConfig = config();
                mdbProcessor.serialTool = new MdbSerialPortTool();
                mdbProcessor.mdbProtocol = new MdbProtocolImpl();
                mdbProcessor.tptpAidl = tptp();
            }
            return mdbProcessor;
        }

        /**
         * Built the same way as normalProcessor(), but with the PAX ECR serial tool and protocol.
         */
        synchronized PaxEcrTransProcessor paxEcrProcessor() {
            if (paxEcrProcessor == null) {
                paxEcrProcessor = new PaxEcrTransProcessor();
                paxEcrProcessor.cashierConfig = config();
                paxEcrProcessor.serialTool = new PaxEcrSerialPortTool();
                paxEcrProcessor.paxEcrProtocol = new PaxEcrProtocolImpl();
                paxEcrProcessor.tptpAidl = tptp();
            }
            return paxEcrProcessor;
        }

        @Override
        public dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder retainedComponentBuilder() {
            // Each build call creates a fresh ActivityRetainedC. All of them share this singleton,
            // so every processor and the config are the same across activities.
            return () -> new ActivityRetainedC(this);
        }

        @Override
        public void injectReceiver(ParamBroadcastReceiver receiver) {
            // Each injected receiver gets a new updater, but every updater points at the one
            // shared config.
            RemoteParamUpdater updater = new RemoteParamUpdater(application);
            updater.config = config();
            receiver.remoteParamUpdater = updater;
        }
    }

    static final class ActivityRetainedC implements GeneratedComponent, ActivityRetainedComponent,
            ActivityComponentManager.ActivityComponentBuilderEntryPoint,
            HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint {
        final SingletonC singleton;
        /**
         * Each retained component has its own lifecycle object, and the retained-lifecycle entry
         * point returns that object.
         */
        private final ActivityRetainedLifecycle lifecycle = ActivityRetainedComponentManager_Lifecycle_Factory.newInstance();

        ActivityRetainedC(SingletonC singleton) {
            this.singleton = singleton;
        }

        @Override
        public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            return lifecycle;
        }

        @Override
        public ActivityComponentBuilder activityComponentBuilder() {
            return new ActivityComponentBuilder() {
                @Override
                public ActivityComponentBuilder activity(Activity activity) {
                    return this;
                }

                @Override
                public ActivityComponent build() {
                    // A new ActivityC is created per build, and it holds only the shared
                    // singleton.
                    return new ActivityC(singleton);
                }
            };
        }
    }

    static final class ActivityC implements GeneratedComponent, ActivityComponent, ActivityInjector,
            FragmentComponentManager.FragmentComponentBuilderEntryPoint, DefaultViewModelFactories.ActivityEntryPoint {
        final SingletonC singleton;

        ActivityC(SingletonC singleton) {
            this.singleton = singleton;
        }

        @Override
        public void inject(BaseActivity activity) {
        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            // Activities and fragments share this helper, so both get the same set of Hilt view
            // models backed by the same singleton objects.
            return viewModelFactories(singleton);
        }

        @Override
        public FragmentComponentBuilder fragmentComponentBuilder() {
            return new FragmentComponentBuilder() {
                @Override
                public FragmentComponentBuilder fragment(Fragment fragment) {
                    // The fragment is ignored; FragmentC carries only the singleton.
                    return this;
                }

                @Override
                public FragmentComponent build() {
                    return new FragmentC(singleton);
                }
            };
        }
    }

    /**
     * The three injector interfaces let HiltHomeFragment, HiltSettingListFragment and
     * HiltBannerUrlFragment each cast the same component type to the interface they need.
     */
    static final class FragmentC implements GeneratedComponent, FragmentComponent, FragmentInjector, PageInjector, BannersComponent,
            DefaultViewModelFactories.FragmentEntryPoint {
        final SingletonC singleton;

        FragmentC(SingletonC singleton) {
            this.singleton = singleton;
        }

        /**
         * The inject methods for HomeFragment, SettingListFragment and BannerUrlFragment are all
         * empty. The fragment bases call them once per instance, and no fields are set.
         */
        @Override
        public void inject(HomeFragment fragment) {
        }

        @Override
        public void inject(SettingListFragment fragment) {
        }

        @Override
        public void inject(BannerUrlFragment fragment) {
        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            return viewModelFactories(singleton);
        }
    }

    /** The view models Hilt creates: TransViewModel with the processors, ConfigViewModel. */
    static final class ViewModelC implements GeneratedComponent, ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint {
        final SingletonC singleton;

        ViewModelC(SingletonC singleton) {
            this.singleton = singleton;
        }

        @Override
        public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
            // A new map is built on each call. Each provider creates a new view model per
            // invocation, while the processors, config and client it wires in are singletons.
            Map<String, Provider<ViewModel>> map = new HashMap<>();
            // TransViewModel is filled by field assignment with all three processors, the config
            // and the TPTP client.
            map.put(TransViewModel.class.getName(), () -> {
                TransViewModel viewModel = new TransViewModel();
                viewModel.serialTransProcessor = singleton.normalProcessor();
                viewModel.mdbTransProcessor = singleton.mdbProcessor();
                viewModel.paxEcrProcessor = singleton.paxEcrProcessor();
                viewModel.cashierConfig = singleton.config();
                viewModel.tptpAidl = singleton.tptp();
                return viewModel;
            });
            // ConfigViewModel takes the shared config through its constructor instead.
            map.put(ConfigViewModel.class.getName(), () -> new ConfigViewModel(singleton.config()));
            return map;
        }
    }

    /**
     * The key set names the classes the factory builds through ViewModelC, so it must list the
     * same classes as the map in getHiltViewModelMap.
     */
    static DefaultViewModelFactories.InternalFactoryFactory viewModelFactories(SingletonC singleton) {
        ViewModelComponentBuilder builder = new ViewModelComponentBuilder() {
            @Override
            public ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle) {
                // The SavedStateHandle is ignored, so neither view model receives one.
                return this;
            }

            @Override
            public ViewModelComponent build() {
                // Each build gives a fresh ViewModelC over the same singleton.
                return new ViewModelC(singleton);
            }
        };
        java.util.Set<String> keys = new java.util.HashSet<>();
        keys.add(TransViewModel.class.getName());
        keys.add(ConfigViewModel.class.getName());
        return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(singleton.application, keys, builder);
    }
}
