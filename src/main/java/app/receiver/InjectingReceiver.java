package app.receiver;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brarovik.receiver.ParamBroadcastReceiver;

import dagger.hilt.android.internal.Contexts;
import dagger.hilt.internal.GeneratedComponentManager;

/**
 * The subclass must be a ParamBroadcastReceiver, or the cast during injection throws
 * ClassCastException.
 */
public abstract class InjectingReceiver extends BroadcastReceiver {
  
  // volatile: Writes to the injected field are guaranteed to be visible to readers outside the
  // synchronized block in onReceive().
  public volatile boolean injected = false;
  
  public final Object lock = new Object(); // Lock for injected field access.
  
  @Override
  public void onReceive(Context context, Intent intent) {
    // Inject this receiver once, on the first broadcast.
    if (!injected) {
      // Double-checked locking: only one thread injects, and later broadcasts skip the lock.
      synchronized (lock) {
        if (!injected) {
          Application thisApp = Contexts.getApplication(context.getApplicationContext());
          
          boolean thisAppClassIsEntryPoint = (thisApp instanceof GeneratedComponentManager);
          Object[] printAppClass = new Object[] { thisApp.getClass() };
          
          // Throws unless the application is a GeneratedComponentManager.
          if (!thisAppClassIsEntryPoint) {
            throw new IllegalArgumentException(String.format(
                "Hilt BroadcastReceiver must be attached to an @AndroidEntryPoint Application. "
                    + "Found: %s", printAppClass));
          }
          
          // inject through the application's generated component
          ((ReceiverInjector) ((GeneratedComponentManager<?>) thisApp)
              .generatedComponent())
                  .injectReceiver((ParamBroadcastReceiver) this);
          // Set only after injection succeeds, so an exception leaves it false and the next
          // broadcast tries again.
          injected = true;
        }
      }
    }
  }
}
