package pos.app.core.ui.observer;

import androidx.lifecycle.Observer;

import com.brarovik.cashieragent.transaction.bean.LiveEvent;
import com.brarovik.cashieragent.transaction.bean.PaymentState;
import com.brarovik.cashieragent.ui.viewmodel.TransViewModel;

/**
 * Hung on the running processor's states; hands each one on to TransViewModel's live data, which
 * the home screen observes.
 */
public final class PaymentObserver implements Observer<LiveEvent<PaymentState>> {
    public final TransViewModel viewModel;

    public PaymentObserver(TransViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onChanged(LiveEvent<PaymentState> state) {
        viewModel.paymentStateLiveData.setValue(state);
    }
}
