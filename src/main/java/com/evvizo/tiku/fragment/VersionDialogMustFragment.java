/*
 * Shows a mandatory update dialog that has one "update" button and no "later" button. Title,
 * message and the ignorable flag come from the arguments set by newInstance. Clicking the button
 * calls sendResult, which passes code 1001 and the hidden checkbox's state to the target
 * fragment's onActivityResult with RESULT_OK. When ignorable is set, the third key event finishes
 * the hosting activity, and every key event shows an exit tip.
 */
package com.evvizo.tiku.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evvizo.tiku.R;
import com.evvizo.tiku.until.ToastUtil;

public class VersionDialogMustFragment extends DialogFragment {
    private static final String TAG = VersionDialogFragment.class.getSimpleName();
    private String title;
    private String message;
    private boolean ignorable;
    private CheckBox ignoreCheckBox;
    private TextView logView;
    private int keyPressCount = 0;
    /**
     * The key strings are identical to VersionDialogFragment's, so a receiver can read the result
     * extras with either class's constants.
     */
    public static final String KEY_ALERTDIALOG = "VersionDialog.ALERTDIALOG";
    public static final String KEY_TITLE = "VersionDialog.TITLE";
    public static final String KEY_MESSAGE = "VersionDialog.MESSAGE";
    public static final String KEY_IGNORE = "VersionDialog.IGNORE";
    public static final String KEY_RESULT = "VersionDialog.RESULT";

    public static VersionDialogMustFragment newInstance(String title, String message, boolean ignorable) {
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_MESSAGE, message);
        args.putBoolean(KEY_IGNORE, ignorable);
        VersionDialogMustFragment fragment = new VersionDialogMustFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        title = getArguments().getString(KEY_TITLE);
        message = getArguments().getString(KEY_MESSAGE);
        ignorable = getArguments().getBoolean(KEY_IGNORE);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        @SuppressLint("InflateParams") View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_version, null);
        ignoreCheckBox = (CheckBox) view.findViewById(R.id.cb_ignore);
        // The checkbox is hidden in every case here, whatever the ignorable flag says.
        ignoreCheckBox.setVisibility(View.GONE);
        logView = (TextView) view.findViewById(R.id.tv_log);
        logView.setText(message);
        if (!ignorable) {
            ignoreCheckBox.setVisibility(View.GONE);
        }
        builder.setTitle(title);
        builder.setView(view);
        // Only a positive button is set, so without keys the user can leave the dialog only by
        // choosing to update.
        builder.setPositiveButton(R.string.updating, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Unlike the two-button dialog, this one reports the fixed code 1001 rather than a
                // framework resource id.
                sendResult(1001);
            }

        });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                keyPressCount++;
                // The check fires once, at the third counted event, because the counter only
                // grows.
                if (ignorable && keyPressCount == 3) {
                    getActivity().finish();
                }
                ToastUtil.showToast(getActivity(), getString(R.string.exit_tips));
                return false;
            }
        });
        return builder.create();
    }

    private void sendResult(int code) {
        if (getTargetFragment() != null) {
            Intent i = new Intent();
            i.putExtra(KEY_RESULT, code);
            if (ignoreCheckBox != null) {
                // The checkbox is always hidden here, but its checked state is still attached
                // under KEY_IGNORE.
                i.putExtra(KEY_IGNORE, ignoreCheckBox.isChecked());
            }
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, i);
        }
    }

}
