/*
 * Shows a version-update dialog whose title, message text and "ignorable" flag travel in the
 * fragment arguments set by newInstance. onCreateDialog reads those arguments back, inflates the
 * layout and wires two buttons. Both buttons funnel into sendResult, which calls the target
 * fragment's onActivityResult with RESULT_OK, the pressed button's code and the checkbox state. A
 * key listener counts key events, and when the dialog is ignorable it finishes the hosting
 * activity on the third event.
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

public class VersionDialogFragment extends DialogFragment {
    private static final String TAG = VersionDialogFragment.class.getSimpleName();
    private String title;
    private String message;
    private boolean ignorable;
    private CheckBox ignoreCheckBox;
    private TextView logView;
    /**
     * Counts key events for the life of this instance and is never reset. A press and its release
     * reach onKey as separate events, so each one adds one.
     */
    private int keyPressCount = 0;
    public static final String KEY_ALERTDIALOG = "VersionDialog.ALERTDIALOG";
    public static final String KEY_TITLE = "VersionDialog.TITLE";
    public static final String KEY_MESSAGE = "VersionDialog.MESSAGE";
    /**
     * Used both as the argument key for the ignorable flag and as the result extra carrying the
     * checkbox state.
     */
    public static final String KEY_IGNORE = "VersionDialog.IGNORE";
    public static final String KEY_RESULT = "VersionDialog.RESULT";

    public static VersionDialogFragment newInstance(String title, String message, boolean ignorable) {
        // Values go into the arguments bundle rather than fields because the framework keeps
        // arguments when it recreates the fragment.
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_MESSAGE, message);
        args.putBoolean(KEY_IGNORE, ignorable);
        VersionDialogFragment fragment = new VersionDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Requires creation through newInstance; otherwise getArguments() returns null and this
        // line throws.
        title = getArguments().getString(KEY_TITLE);
        message = getArguments().getString(KEY_MESSAGE);
        ignorable = getArguments().getBoolean(KEY_IGNORE);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The inflater gets no parent because AlertDialog attaches the view itself; the annotation
        // only silences the lint warning about the null root.
        @SuppressLint("InflateParams") View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_version, null);
        ignoreCheckBox = (CheckBox) view.findViewById(R.id.cb_ignore);
        logView = (TextView) view.findViewById(R.id.tv_log);
        logView.setText(message);
        if (!ignorable) {
            // The checkbox is only hidden, so sendResult still reads its checked state and adds it
            // to the result.
            ignoreCheckBox.setVisibility(View.GONE);
        }
        builder.setTitle(title);
        builder.setView(view);
        builder.setPositiveButton(R.string.updating, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The framework's string resource id serves as a result code the receiver compares
                // against; it is never shown as text.
                sendResult(android.R.string.ok);
            }

        });
        builder.setNegativeButton(R.string.updatinglater, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendResult(android.R.string.cancel);
            }

        });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                keyPressCount++;
                // The equality test fires only once, on the third event; later events only show
                // the toast.
                if (ignorable && keyPressCount == 3) {
                    getActivity().finish();
                }
                ToastUtil.showToast(getActivity(), getString(R.string.exit_tips));
                // Returning false lets the dialog still handle the key itself, so Back can still
                // dismiss it.
                return false;
            }
        });
        return builder.create();
    }

    private void sendResult(int code) {
        // With no target fragment set, the click is dropped and nobody is told.
        if (getTargetFragment() != null) {
            Intent i = new Intent();
            i.putExtra(KEY_RESULT, code);
            if (ignoreCheckBox != null) {
                i.putExtra(KEY_IGNORE, ignoreCheckBox.isChecked());
            }
            // resultCode is RESULT_OK for both buttons, so the receiver must read KEY_RESULT to
            // tell "update" from "later".
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, i);
        }
    }

}
