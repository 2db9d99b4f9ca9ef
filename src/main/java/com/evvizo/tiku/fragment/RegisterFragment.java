/*
 * Runs the account registration screen, which takes a phone number, an SMS code, a password and a
 * repeated password. Tapping the code button checks the phone number and requests a code; on
 * success a Timer ticks every second into the handler, which counts the button label down from 60
 * and restores the label at the end. Tapping register checks the fields in a fixed order and only
 * then sends the registration request, closing the activity on success. Server errors reach
 * errorCallback, which stores the message and has the handler toast it, while errorListener shows
 * a generic network error only when no such message was stored.
 */
package com.evvizo.tiku.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evvizo.tiku.AppHelper;
import com.evvizo.tiku.R;
import com.evvizo.tiku.model.ErrorResult;
import com.evvizo.tiku.model.Result;
import com.evvizo.tiku.network.RequestHelper;
import com.evvizo.tiku.until.CommonUtil;
import com.evvizo.tiku.until.ToastUtil;
import com.evvizo.tiku.widget.FontButton;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册页面
 */
public class RegisterFragment extends BaseFragment {
    private EditText phoneEdit;
    private EditText veriCodeEdit;
    private EditText passwordEdit;
    private EditText rePasswordEdit;
    private FontButton getCodeButton;
    private FontButton registerButton;
    /**
     * Non-null only while a countdown runs; the handler and onDestroy both cancel it and set it to
     * null.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Seconds left before another code can be requested; set back to 60 when a countdown finishes.
     */
    private int countdown = 60;

    public RegisterFragment() {

    }

    /**
     * 用户处理子线程发送的请求
     */
    Handler handler = new Handler() {

        // Timer ticks run on a background thread, so they arrive here as message 1 to update the
        // button on the handler's thread; message 2 toasts the errorMessage set by errorCallback.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    // The first tick fires at once and shows 59. After the tick that shows 0, the
                    // next tick finds countdown at 0, stops the timer and restores the label, so
                    // one countdown takes 61 ticks.
                    if (countdown > 0) {
                        countdown--;
                        Log.e("times", String.valueOf(countdown));
                        getCodeButton.setText(String.valueOf(countdown));
                    } else {
                        if (timer != null) {
                            // cancel stops future runs and purge drops the cancelled task from the
                            // queue; setting the field to null lets a new countdown start later.
                            timer.cancel();
                            timer.purge();
                            timer = null;
                        }
                        countdown = 60;
                        getCodeButton.setText(R.string.get_yanzheng);
                    }
                    break;
                case 2:
                    Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }

        ;
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_register, container, false);
        setupToolbar(view, getString(R.string.register_account), R.id.toolbar);
        bindViews(view);
        initDefaults();
        bindListeners();
        return view;
    }

    @Override
    public void setupToolbar(View root, String title, int toolbarId) {
        super.setupToolbar(root, title, toolbarId);
    }

    private void bindViews(View view) {
        phoneEdit = (EditText) view.findViewById(R.id.phone);
        veriCodeEdit = (EditText) view.findViewById(R.id.veriCode);
        passwordEdit = (EditText) view.findViewById(R.id.password);
        rePasswordEdit = (EditText) view.findViewById(R.id.rePassword);
        getCodeButton = (FontButton) view.findViewById(R.id.getCode);
        registerButton = (FontButton) view.findViewById(R.id.register);
    }

    private void initDefaults() {

    }

    private void bindListeners() {
        getCodeButton.setOnClickListener(new ButtonClickListener());
        registerButton.setOnClickListener(new ButtonClickListener());
    }

    private void sendVerifyCode() {
        errorMessage = "";
        Response.Listener responseListener = new Response.Listener<Result>() {

            @Override
            public void onResponse(Result response) {
                if (response.getResultcode().equals("200")) {
                    ToastUtil.showToast(getActivity(),
                            getString(R.string.code_send));

                    // The button label tells whether a countdown is running: only the original
                    // label starts a new timer, and otherwise a wait toast is shown. This is
                    // checked in the response, after the code request has already been sent.
                    if (getCodeButton.getText().equals(
                            getString(R.string.get_yanzheng))) {
                        timer = new Timer();
                        timerTask = new TimerTask() {

                            @Override
                            public void run() {
                                android.os.Message message = new android.os.Message();
                                message.what = 1;
                                handler.sendMessage(message);
                            }
                        };
                        // 开始启动一个定时器，立即开始执行，每隔1000毫秒执行一次
                        timer.schedule(timerTask, 0, 1000);
                    } else {

                        ToastUtil.showToast(getActivity(),
                                getString(R.string.code_send_wait));
                    }

                } else {
                    ToastUtil.showToast(getActivity(), String.valueOf(response.getResult()));
                }
            }
        };
        // The phone number is passed exactly as typed; the click handler has already checked that
        // it is non-empty and valid.
        AppHelper.getInstance().getDataRepository().requestVerifyCode(phoneEdit.getText().toString(), responseListener, errorListener, errorCallback);

    }


    private void register() {
        errorMessage = "";
        Response.Listener responseListener = new Response.Listener<Result>() {

            @Override
            public void onResponse(Result response) {
                if (response.getResultcode().equals("200")) {
                    ToastUtil.showToast(getActivity(),
                            getString(R.string.register_suc));
                    // Success closes the whole host activity, not just this fragment.
                    getActivity().finish();
                } else {
                    ToastUtil.showToast(getActivity(), String.valueOf(response.getResult()));
                }
            }
        };
        AppHelper.getInstance().getDataRepository().register(phoneEdit.getText().toString(),
                passwordEdit.getText().toString(),
                veriCodeEdit.getText().toString(),
                responseListener, errorListener, errorCallback);
    }

    /**
     * Checks stop at the first failure, each with its own toast. For example, a valid phone and
     * code with an empty password yields only the no_password toast and sends no request; the
     * repeated password must match exactly.
     */
    private void validateAndRegister() {
        if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
            ToastUtil.showToast(getActivity(), getString(R.string.no_phone));
        } else if (!CommonUtil.isValidPhone(phoneEdit.getText().toString())) {
            ToastUtil.showToast(getActivity(), getString(R.string.right_phone));
        } else if (TextUtils.isEmpty(veriCodeEdit.getText().toString())) {
            ToastUtil.showToast(getActivity(), getString(R.string.no_vericode));
        } else if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
            ToastUtil.showToast(getActivity(), getString(R.string.no_password));
        } else if (TextUtils.isEmpty(rePasswordEdit.getText().toString())) {
            ToastUtil.showToast(getActivity(), getString(R.string.reInput_password));
        } else if (!passwordEdit.getText().toString().equals(rePasswordEdit.getText().toString())) {
            ToastUtil.showToast(getActivity(), getString(R.string.diff_password));
        } else {
            register();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the timer here keeps further tick messages from being queued once the fragment
        // is destroyed.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * One listener class serves both buttons and dispatches on the view id.
     */
    private class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.register:
                    validateAndRegister();
                    break;
                case R.id.getCode:
                    // These phone checks mirror the first two checks in validateAndRegister, but
                    // empty input shows input_phone instead of no_phone.
                    if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
                        ToastUtil.showToast(getActivity(), getString(R.string.input_phone));
                    } else if (CommonUtil.isValidPhone(phoneEdit.getText().toString())) {
                        sendVerifyCode();
                    } else {
                        ToastUtil.showToast(getActivity(), getString(R.string.right_phone));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private String errorMessage = "";

    private RequestHelper.ErrorCallback errorCallback = new RequestHelper.ErrorCallback() {
        @Override
        public void onError(ErrorResult errorResult) {
            Log.e("pwderror", errorResult.getResult());
            // Stored before message 2 is posted, so the handler toasts this text; a non-empty
            // value also suppresses errorListener's generic toast.
            errorMessage = errorResult.getResult();
            handler.sendEmptyMessage(2);
        }
    };

    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Skips the generic toast when errorCallback already set errorMessage for this
            // request; each code or register request clears it first.
            if (getActivity() != null && isAdded() && errorMessage.equals("")) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.http_error),
                        Toast.LENGTH_LONG).show();
                Log.e("volley", error.toString());
            }
        }
    };
}
