/*
 * Client side of a Binder interface with three calls: checking whether an action is supported,
 * registering a callback binder, and sending a request string for a string reply. The nested Proxy
 * wraps a remote IBinder. Each of its methods fills a request parcel with the interface token and
 * its argument, makes a blocking transaction, rethrows any exception the remote side recorded,
 * reads the result, and recycles both parcels in a finally block. RemoteException escapes as an
 * unchecked throw.
 */
package app.ipc.cloudpay;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface CloudPay extends IInterface {
  public abstract boolean isSupported(String str);
  public abstract void registerCallback(CloudPayCallback cloudCallback);
  public abstract String sendRequest(String str);

  public static abstract class Stub extends Binder implements CloudPay {

    public static class Proxy implements CloudPay {
      /**
       * The binder every transaction goes through; asBinder hands it back unchanged.
       */
      public IBinder remote;

      public Proxy(IBinder remote) {
        this.remote = remote;
      }

      public IBinder asBinder() {
        return this.remote;
      }

      public boolean isSupported(String action) {
        try {
          Parcel parcel1 = Parcel.obtain();
          Parcel parcel2 = Parcel.obtain();
          try {
            // The token must be written first and must match the descriptor the remote side
            // enforces, or the call is rejected there.
            parcel1.writeInterfaceToken("com.brarovik.tptp.aidl.ICloudPay");
            parcel1.writeString(action);   // outgoing data
            // Code 9 must match the code the remote side handles for isSupported.
            this.remote.transact(9, parcel1, parcel2, 0);
            // This must come before reading the result, so that an exception written by the remote
            // side is thrown here instead of being misread as data.
            parcel2.readException();
            // The boolean travels as an int, and any nonzero value reads as true.
            return parcel2.readInt() != 0;
          } finally {
            parcel2.recycle();
            parcel1.recycle();
          }
        } catch (RemoteException e) {
          throw sneakyThrow(e);
        }
      }

      public void registerCallback(CloudPayCallback callback) {
        try {
          Parcel parcel1 = Parcel.obtain();
          Parcel parcel2 = Parcel.obtain();
          try {
            parcel1.writeInterfaceToken("com.brarovik.tptp.aidl.ICloudPay");
            // A null callback is sent as a null binder rather than failing locally.
            parcel1.writeStrongBinder(callback != null ? callback.asBinder() : null);
            // As with code 9 in isSupported, code 8 must match the remote handler; nothing is read
            // back beyond the exception status.
            this.remote.transact(8, parcel1, parcel2, 0);
            parcel2.readException();
          }
          finally {
            parcel2.recycle();
            parcel1.recycle();
          }
        } catch (RemoteException e) {
          throw sneakyThrow(e);
        }
      }

      public String sendRequest(String request) {
        try {
          String str;
          Parcel parcel1 = Parcel.obtain();
          Parcel parcel2 = Parcel.obtain();
          try {
            parcel1.writeInterfaceToken("com.brarovik.tptp.aidl.ICloudPay");
            parcel1.writeString(request);
            this.remote.transact(3, parcel1, parcel2, 0);
            parcel2.readException();
            // Whatever string the remote side wrote is returned as is, including null.
            str = parcel2.readString();
            return str;
          } finally {
            parcel2.recycle();
            parcel1.recycle();
          }
        } catch (RemoteException e) {
          throw sneakyThrow(e);
        }
      }

      // Throws a checked exception without declaring it.
      @SuppressWarnings("unchecked")
      private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Declaring a RuntimeException return lets callers write throw sneakyThrow(e), so the
        // compiler treats that path as ending; the unchecked cast rethrows the original exception
        // unchanged.
        throw (T) thrown;
      }
    }
  }
}
