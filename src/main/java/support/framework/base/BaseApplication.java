package support.framework.base;

import android.app.Application;

import com.brarovik.cashieragent.AppComponents;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

/**
 * Holds the application's component, which the Hilt runtime reaches through the application
 * (activity and fragment component managers, EntryPoints, injecting receivers).
 */
public class BaseApplication extends Application implements GeneratedComponentManager<Object> {
    private final ApplicationComponentManager componentManager =
            new ApplicationComponentManager(() -> new AppComponents.SingletonC(this));

    @Override
    public final Object generatedComponent() {
        return componentManager.generatedComponent();
    }
}
