/*
 * Title-less dialog fragment with two buttons. The settings button calls the DialogCallBack given
 * to setOnClickListener and then closes the dialog, while the other button only closes it.
 */
package ir.lorromex.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import ir.lorromex.customer.lorromex.R;

public class AccessGPSDialog extends DialogFragment {

    /**
     * Must be set before the settings button is tapped, or the click throws a
     * NullPointerException; a fragment recreated by the system starts with no listener.
     */
    DialogCallBack listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.dilog_access_gps, container, false);

        Button btnSetting = rootView.findViewById(R.id.btn_setting);

        final Button btnDismiss = rootView.findViewById(R.id.btnDismiss);

        // A transparent window background lets the inflated layout's own background show instead
        // of the default dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        btnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onGoToSettingClick();

                dismiss();
            }
        });

        btnDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            // requestFeature must run before the window gets its content, which is why the title
            // is removed here rather than in onCreateView.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }


    public void setOnClickListener(DialogCallBack listener) {

        this.listener = listener;
    }
}
