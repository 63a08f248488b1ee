package app.receiver;

import com.brarovik.receiver.ParamBroadcastReceiver;

/**
 * InjectingReceiver casts the application's generated component to this type.
 */
public interface ReceiverInjector {
  void injectReceiver(ParamBroadcastReceiver receiver);
}
