/*
 * Chooses one of three payment processors by the ProtocolType setting, attaches one shared
 * observer to that processor's payment-state LiveData, and starts it. EventBus events for a
 * protocol change or a TPTP disconnect stop the current processor and start the chosen one again.
 * The public processor fields and cashierConfig must be assigned before startProcessor or
 * unregisterObservers runs, because both dereference them. Registration with EventBus happens in
 * the constructor and is undone in onCleared.
 */
package com.brarovik.cashieragent.ui.viewmodel;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.brarovik.cashieragent.transaction.bean.AidlPayRequest;
import com.brarovik.cashieragent.transaction.bean.AidlPayResult;
import com.brarovik.cashieragent.transaction.bean.LiveEvent;
import com.brarovik.cashieragent.transaction.bean.PaymentState;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.base.PaymentRegistrable;
import app.config.CashierConfig;
import pos.app.core.event.SerialProtocolChangedEvent;
import app.mdb.MdbTransProcessor;
import app.mdb.NormalTransProcessor;
import app.mdb.PaxEcrTransProcessor;
import app.mdb.PaymentListener;
import app.mdb.TptpAidl;
import pos.app.core.ui.observer.PaymentObserver;

public final class TransViewModel extends ViewModel {
    public final MutableLiveData<LiveEvent<PaymentState>> paymentStateLiveData = new MutableLiveData<>();

    public TransViewModel() {
        EventBus.getDefault().register(this);
        // One observer instance is created and reused, so removeObserver in unregisterObservers
        // can find the exact instance that was attached.
        this.paymentObserver = new PaymentObserver(this);
    }

    public PaymentListener mdbTransProcessor;
    public PaymentListener paxEcrProcessor;
    public PaymentListener serialTransProcessor;
    public CashierConfig cashierConfig;

    public TptpAidl tptpAidl;

    public final PaymentListener getMdbTransProcessor() {
        return this.mdbTransProcessor;
    }

    public final PaymentListener getPaxEcrProcessor() {
        return this.paxEcrProcessor;
    }

    /**
     * Binds the service, then builds a request carrying only the transaction type and pays through
     * it. Any exception is logged and null is returned, so callers must handle a null result.
     */
    public final AidlPayResult executeAidlTrans(int type){
        try{
            tptpAidl.bind();
            AidlPayRequest request = new AidlPayRequest();
            request.setTransType(type);
            return tptpAidl.pay(request);
        }catch (Exception e){
            Log.e("TransViewModel", "exeSimpleAidlTrans exception");
            e.printStackTrace();
        }
        return null;
    }

    public final PaymentListener getSerialTransProcessor() {
        return this.serialTransProcessor;
    }

    /**
     * Null until startProcessor first runs; stopCurrentProcessor checks for this.
     */
    public PaymentListener currentProcessor;

    public final Observer<LiveEvent<PaymentState>> paymentObserver;

    /**
     * Removes the observer from all three sources, not just the current one, so a protocol switch
     * never leaves it attached to two. Removing an observer that is not attached does nothing in
     * LiveData.
     */
    public final void unregisterObservers() {
        ((MdbTransProcessor)this.getMdbTransProcessor()).stateLiveData.removeObserver(this.paymentObserver);
        ((NormalTransProcessor)this.getSerialTransProcessor()).paymentStates.removeObserver(this.paymentObserver);
        ((PaxEcrTransProcessor)this.getPaxEcrProcessor()).paymentState.removeObserver(this.paymentObserver);
    }

    /**
     * Unregisters first, because observeForever is not tied to any lifecycle and a repeated call
     * would otherwise attach the same observer to a second source.
     */
    public final void startProcessor() {
        unregisterObservers();
        LiveData<LiveEvent<PaymentState>> observeMe;

        // ProtocolType: 1 = MDB, 2 = PAX ECR, otherwise normal serial
        int protocolType=cashierConfig.getInt("ProtocolType");
        // For example, protocolType 1 selects MDB, 2 selects the PAX ECR processor, and 0 or 3
        // fall to the normal serial processor. The second switch below must use the same mapping
        // so that the processor being observed is the one that gets started.
        switch (protocolType){
            case 1:
                observeMe = ((MdbTransProcessor)this.getMdbTransProcessor()).stateLiveData;
                break;
            case 2:
                observeMe = ((PaxEcrTransProcessor)this.getPaxEcrProcessor()).paymentState;
                break;
            default:
                observeMe = ((NormalTransProcessor)this.getSerialTransProcessor()).paymentStates;
                break;
        }

        observeMe.observeForever(paymentObserver);

        switch (protocolType){
            case 1:
                this.currentProcessor = this.getMdbTransProcessor();
                break;
            case 2:
                this.currentProcessor = this.getPaxEcrProcessor();
                break;
            default:
                this.currentProcessor = this.getSerialTransProcessor();
                break;
        }

        // onStart is called only after the observer is attached to that processor's LiveData.
        this.currentProcessor.onStart();
    }

    @Subscribe
    public final void onSerialProtocolChanged(SerialProtocolChangedEvent event) {
        Log.i("TransViewModel", "onSerialProtocolChanged");
        // Stops before restarting so that the old processor's onStop runs before the newly chosen
        // one starts.
        this.stopCurrentProcessor();
        this.startProcessor();
    }

    @Subscribe
    public final void onTptpDisconnected(PaymentRegistrable event) {
        Log.i("TransViewModel", "onTptpDisconnected");
        this.stopCurrentProcessor();
        this.startProcessor();
    }

    /**
     * currentProcessor is not cleared, so calling this twice calls onStop twice on the same
     * processor.
     */
    public final void stopCurrentProcessor() {
        unregisterObservers();
        PaymentListener processor = this.currentProcessor;
        if (processor != null) {
            processor.onStop();
        }

    }

    @Override
    public void onCleared() {
        super.onCleared();
        Log.i("TransViewModel", "onCleared");
        EventBus.getDefault().unregister(this);
        // detaches the observer and stops the processor that startProcessor left running
        stopCurrentProcessor();
    }

}
