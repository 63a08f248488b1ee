/*
 * Receives incoming Binder callbacks and mirrors each known status to a serial port. CallbackStub
 * registers itself under a descriptor. For transaction 1 it reads a status code and a message,
 * looks up display text for the code, and builds a mirror message from the pending request held by
 * the enclosing processor callback. It then waits briefly and sends the serialized frame through
 * the processor's serial tool.
 */
package app.ipc.cloudpay;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import com.brarovik.payment.components.serialport.bean.PaxEcrSerialReqData;

import app.mdb.PaxEcrTransProcessor;

import pos.tptp.payment.messages.PaymentMessages;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public abstract interface CloudPayCallback extends IInterface
{
  public abstract static class CallbackStub extends Binder
  implements CloudPayCallback
  {
    public CallbackStub() {
      // Registering this object under the descriptor lets a lookup in the same process return it
      // directly instead of a proxy.
      attachInterface(this, "com.brarovik.tptp.aidl.ICloudPayCallback");
    }

    public boolean onTransact(int codeVal, Parcel data, Parcel reply, int flags) throws RemoteException {
      switch (codeVal) {
        default:      
          // Codes not handled here fall through to Binder's default handling.
          return super.onTransact(codeVal, data, reply, flags);
        // replies with the descriptor
        case INTERFACE_TRANSACTION:
            reply.writeString("com.brarovik.tptp.aidl.ICloudPayCallback");
            return true;
        case 1:
          data.enforceInterface("com.brarovik.tptp.aidl.ICloudPayCallback");
          // The int is read before the string, so the caller must write them in that order.
          int code = data.readInt();
          String msg = data.readString();
                  
          // The cast requires the concrete subclass to be PaxEcrTransProcessor.AidlPayCallback;
          // any other subclass fails here with ClassCastException.
          PaxEcrTransProcessor.AidlPayCallback aidlPayCallback = (PaxEcrTransProcessor.AidlPayCallback) this;
          Log.i("PaxEcrTransProcessor", "tptp process callback:" + code + "-" + msg);
          
          String tptpMsg = PaymentMessages.messages.get(code);
          // A code with no entry sends nothing, but the call still returns a normal reply.
          if (tptpMsg != null) {
            Ref.ObjectRef request = aidlPayCallback.request;
            PaxEcrTransProcessor processor = aidlPayCallback.processor;
          
            PaxEcrSerialReqData ecrReqData = new PaxEcrSerialReqData();
            PaxEcrSerialReqData ecrSerialRequest = (PaxEcrSerialReqData) request.element;
            String str = ecrSerialRequest != null ? ecrSerialRequest.getCmd() : null;
            // Throws if there is no pending request or it has no command, before any frame is
            // built or sent.
            Intrinsics.checkNotNull(str);
                                          
            // Code 16 for a VOID prefixes "JOD -" and the amount. Code 13
            // prefixes "JOD " and the amount. Other codes send the message alone.
            if (code != 16 || !Intrinsics.areEqual(str, "VOID")) {
              // Code 16 with any command other than VOID also lands in this branch.
              if (code != 13) {
                ecrReqData.setMirrorMsg(tptpMsg);
              } else {
                // With an amount of 10, code 13 gives "JOD 10", a newline and the message, and
                // code 16 for a VOID gives "JOD -10" the same way. A null request appends the text
                // "null" in place of the amount.
                StringBuilder msgVal = new StringBuilder();
                msgVal.append("JOD ");
                ecrSerialRequest = (PaxEcrSerialReqData) request.element;
                msgVal.append(ecrSerialRequest != null ? ecrSerialRequest.getAmt() : null);
                msgVal.append('\n');
                msgVal.append(tptpMsg);
                ecrReqData.setMirrorMsg(msgVal.toString());
              }
            } else {
              StringBuilder msgVal = new StringBuilder();
              msgVal.append("JOD -");
              ecrSerialRequest = (PaxEcrSerialReqData) request.element;
              msgVal.append(ecrSerialRequest != null ? ecrSerialRequest.getAmt() : null);
              msgVal.append('\n');
              msgVal.append(tptpMsg);
              ecrReqData.setMirrorMsg(msgVal.toString());
            }
            try {
              // Waits 200 ms before each frame; an interruption is rethrown unchecked rather than
              // swallowed.
              Thread.sleep(200L);
            } catch (InterruptedException e) {
              throw sneakyThrow(e);
            }
            try {
              // An IllegalAccessException from serializing or sending is rethrown unchecked.
              processor.serialTool.sendData(PaxEcrTransProcessor.serialPortId, processor.paxEcrProtocol.serialize(ecrReqData));
            } catch (IllegalAccessException e) {
              throw sneakyThrow(e);
            }
          }
          // This is reached only if everything above succeeded, so any throw replaces the normal
          // reply.
          reply.writeNoException();
        }
      return true;
    }

    public IBinder asBinder() {
      return this;
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
