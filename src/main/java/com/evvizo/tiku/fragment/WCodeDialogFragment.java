/*
 * Shows a confirmation dialog with a custom title and a single code input field. Pressing OK
 * stores the typed code, the current time in milliseconds and a signature made from both into
 * static fields on Constant. It then reports android.R.string.ok to the target fragment. Cancel
 * reports 2 and leaves those fields as they were.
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
import android.widget.EditText;
import android.widget.TextView;

import com.evvizo.tiku.R;
import com.evvizo.tiku.constant.Constant;
import com.evvizo.tiku.until.CommonUtil;

public class WCodeDialogFragment extends DialogFragment {
    public static final String alertDialogKey = "CodeDialog.ALERTDIALOG";
    public static final String titleKey = "CodeDialog.TITLE";
    public static final String messageKey = "CodeDialog.MESSAGE";
    public static final String ignoreKey = "CodeDialog.IGNORE";
    public static final String resultKey = "CodeDialog.RESULT";
    private static final String TAG = "CodeDialogFragment";
    private EditText codeInput;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_wcode, null);
        // Reset every time the dialog is built, before the user can press either button.
        Constant.isFromHtml = false;
        codeInput = (EditText) view.findViewById(R.id.et_code);
        TextView textView = new TextView(getActivity());
        textView.setText("激活信息确认");
        textView.setTextSize(20);
        textView.setTextColor(Color.parseColor("#008B8B"));
        textView.setPadding(50, 20, 10, 10);
        builder.setCustomTitle(textView);
        builder.setView(view);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Code, date and safe are set together, and date and safe come from the same time
                // value, so a reader of Constant sees a matching triple once the result arrives.
                Constant.code = codeInput.getText().toString();
                long time = System.currentTimeMillis();
                Constant.date = String.valueOf(time);
                Constant.safe = CommonUtil.makeSign(time, codeInput.getText().toString());
                sendResult(android.R.string.ok);
            }
        });
        builder.setNegativeButton(
                R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel is marked by the literal 2 rather than a framework id. Receivers
                        // must compare the extra against android.R.string.ok and 2.
                        sendResult(2);
                    }
                }
        );

        return builder.create();
    }

    /**
     * With no target fragment the result is dropped silently, although the OK handler has already
     * written the Constant fields. The result code passed on is always Activity.RESULT_OK, so the
     * pressed button can only be read from the resultKey extra.
     */
    private void sendResult(int resultCode) {
        if (getTargetFragment() == null)
            return;

        Intent i = new Intent();
        i.putExtra(resultKey, resultCode);

        getTargetFragment()
                .onActivityResult(getTargetRequestCode(),
                        Activity.RESULT_OK, i);
    }
}
