package brimerex.salaat.data.services;

import android.app.Service;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

// Written by hand in the shape of Hilt's generated code: Hilt's annotation processor does not run
// in this build (see README).
/**
 * Base class of ServiceNotifications: injects it from its service component when it is created.
 */
public abstract class Hilt_ServiceNotifications extends Service implements GeneratedComponentManagerHolder {

    private volatile ServiceComponentManager componentManager;

    private final Object componentManagerLock = new Object();

    private boolean injected = false;

    @Override
    public void onCreate() {
        if (!injected) {
            injected = true;
            ((ServiceNotifications_GeneratedInjector) generatedComponent()).injectServiceNotifications(UnsafeCasts.<ServiceNotifications>unsafeCast(this));
        }
        super.onCreate();
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public final ServiceComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = new ServiceComponentManager(this);
                }
            }
        }
        return componentManager;
    }
}
