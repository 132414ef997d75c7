package zb;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.qy.viso.R;
import com.qy.viso.pay.activity.PayActivity;

/**
 * Explains redeeming: silver beans can be exchanged for coins, and the exchange button opens the
 * wallet on its exchange page.
 */
public class PayHelpDialog extends DialogFragment {

    /** Page index of the exchange page in PayActivity (pay, gift parcel, exchange). */
    private static final int EXCHANGE_TAB = 2;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(R.string.pay_redeem_tips)
                .setPositiveButton(R.string.exchange, (dialog, which) -> {
                    Intent intent = new Intent(requireContext(), PayActivity.class);
                    intent.putExtra("tab", EXCHANGE_TAB);
                    startActivity(intent);
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
