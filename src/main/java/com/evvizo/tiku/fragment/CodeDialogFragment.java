/*
 * Builds a confirmation dialog that shows the activation code and user name from Constant and
 * reports which button was pressed back to its target fragment.
 */
package com.evvizo.tiku.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evvizo.tiku.R;
import com.evvizo.tiku.constant.Constant;

public class CodeDialogFragment extends DialogFragment {
    /**
     * Intent extra keys; sendResult stores the chosen button under RESULT_EXTRA.
     */
    public static final String ALERT_DIALOG_EXTRA = "CodeDialog.ALERTDIALOG";
    public static final String TITLE_EXTRA = "CodeDialog.TITLE";
    public static final String MESSAGE_EXTRA = "CodeDialog.MESSAGE";
    public static final String IGNORE_EXTRA = "CodeDialog.IGNORE";
    public static final String RESULT_EXTRA = "CodeDialog.RESULT";


    private static final String TAG = "CodeDialogFragment";
    private TextView codeText;
    private TextView userText;

    private int status = 0;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_code, null);
        // Creating the dialog resets the shared Constant.isFromHtml flag to false.
        Constant.isFromHtml = false;

        codeText = (TextView) view.findViewById(R.id.tv_code);
        userText = (TextView) view.findViewById(R.id.tv_user);
        codeText.setText(Constant.code);
        userText.setText("激活用户:"+Constant.USERNAME);
        // A custom TextView replaces the standard title so its size, colour and padding can be
        // set.
        TextView title = new TextView(getActivity());
        title.setText("激活信息确认");
        title.setTextSize(20);
        title.setTextColor(Color.parseColor("#008B8B"));
        title.setPadding(30, 20, 10, 10);
        builder.setCustomTitle(title);
        builder.setView(view);

        builder.setPositiveButton(R.string.ok,
                new Dialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // Both buttons route through sendResult, and AlertDialog dismisses itself
                        // after a button click.
                        sendResult(android.R.string.ok);

                    }
                });
        builder.setNegativeButton(R.string.cancel,
                new Dialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        sendResult(android.R.string.cancel);

                    }
                });
        return builder.create();
    }
    /**
     * Both buttons report Activity.RESULT_OK. Which one was pressed travels in RESULT_EXTRA as
     * android.R.string.ok or android.R.string.cancel, so the receiver must compare that extra.
     * Without a target fragment nothing is reported.
     */
    private void sendResult(int resultCode) {
        if (getTargetFragment() == null)
            return;
        Intent i = new Intent();
        i.putExtra(RESULT_EXTRA, resultCode);
        // Calls the target's onActivityResult directly, passing the request code given with
        // setTargetFragment.
        getTargetFragment().onActivityResult(getTargetRequestCode(),
                Activity.RESULT_OK, i);
    }

}
