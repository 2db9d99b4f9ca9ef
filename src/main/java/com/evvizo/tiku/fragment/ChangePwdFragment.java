/*
 * Lets the user reset the password with a phone number and an SMS code. One button requests the
 * code and starts a 60-second countdown; the other validates the four inputs and submits the
 * change. Both network calls go through the data repository with shared error handlers. Server
 * errors are stored in errorMessage and errorCode and posted to the handler, which toasts them on
 * its looper thread, as it also does for the countdown ticks sent from the Timer thread. On
 * success the stored login flag is cleared and two broadcasts go out, and onDestroy stops any
 * running countdown.
 */
package com.evvizo.tiku.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.evvizo.tiku.until.CacheManager;
import com.evvizo.tiku.until.CommonUtil;
import com.evvizo.tiku.until.ToastUtil;
import com.evvizo.tiku.widget.FontButton;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 密码的修改
 */
public class ChangePwdFragment extends BaseFragment {
    private CacheManager prefs;
    private FontButton getCodeButton;
    private FontButton changeButton;
    private EditText phoneInput;
    private EditText codeInput;
    private EditText passwordInput;
    private EditText rePasswordInput;
    /**
     * Seconds left in the resend countdown; it is reset to 60 when the countdown finishes.
     */
    private int times=60;
    private Timer timer;
    private TimerTask task;
    /**
     * Built with the default constructor, so messages run on the looper of the thread that creates
     * the fragment. Message 1 shows a stored server error, and message 2 advances the countdown by
     * one tick.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    // Errors can arrive after the fragment is detached; without an activity there
                    // is nothing to toast into.
                    if(getActivity()==null || !isAdded())
                        return;
                    ToastUtil.showToast(getActivity(),errorMessage);
                    // For these two codes the same action_demo_delete2 broadcast is sent as after
                    // a successful change.
                    if(errorCode.equals("900011") ||errorCode.equals("900017")){
                        Intent intent=new Intent();
                        intent.setAction("action_demo_delete2");
                        getActivity().sendBroadcast(intent);
                    }
                    break;
                case 2:
                    // Trace: the timer fires at once and then every second, showing 59, 58, ... 0.
                    // The 61st tick finds times at 0, stops the timer, restores 60 and puts the
                    // original label back, which re-opens the label check in requestVerifyCode.
                    if(times>0){
                        times--;
                        Log.e("times",String.valueOf(times));
                        getCodeButton.setText(String.valueOf(times));
                    }else{
                        if(timer!=null){
                            timer.cancel();
                            timer.purge();
                            timer=null;
                            times=60;
                        }
                        getCodeButton.setText(R.string.get_yanzheng);
                    }
                    break;
            }
        }
    };

    /**
     * Written by errorCallback before it posts message 1, so the handler reads the values of the
     * latest server error.
     */
    private String errorMessage="";
    private String errorCode="";

    private RequestHelper.ErrorCallback errorCallback=new RequestHelper.ErrorCallback() {
        @Override
        public void onError(ErrorResult result) {
            Log.e("pwderror",result.getResult());
            errorMessage=result.getResult();
            errorCode=result.getResultCode();
            handler.sendEmptyMessage(1);
        }
    };

    private Response.ErrorListener errorListener=new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // The generic HTTP error toast is shown only while errorMessage is empty, so a message
            // already stored by errorCallback suppresses it.
            if(getActivity()==null || !isAdded())
                return;
            else{
                if(errorMessage.equals("")){
                    Toast.makeText(getActivity(),getActivity().getString(R.string.http_error),Toast.LENGTH_LONG).show();
                    Log.e("volley",error.toString());
                }
            }

        }
    };

    @Override
    public  void setupToolbar(View v, String title,int toolId) {
        super.setupToolbar(v, title,toolId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_change_pwd,container,false);
        setupToolbar(view, getString(R.string.change_password),R.id.toolbar);
        prefs=CacheManager.getInstance();
        initViews(view);
        bindClickListeners();
        return view;
    }

    // 绑定点击事件
    private void bindClickListeners() {
        // One listener class serves both buttons and tells them apart by view id.
        getCodeButton.setOnClickListener(new ChangePwdClickListener());
        changeButton.setOnClickListener(new ChangePwdClickListener());
    }

    @SuppressWarnings("ConstantConditions")
    private void initViews(View view) {
        phoneInput=(EditText)view.findViewById(R.id.phone);
        codeInput=(EditText)view.findViewById(R.id.code);
        passwordInput=(EditText)view.findViewById(R.id.password);
        rePasswordInput=(EditText)view.findViewById(R.id.rePassword);
        getCodeButton=(FontButton)view.findViewById(R.id.getCode);
        changeButton=(FontButton)view.findViewById(R.id.change);
    }

    private class ChangePwdClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.getCode:
                    // The phone must be non-empty and pass CommonUtil.isValidPhone before any code
                    // request is sent; each failure gets its own toast.
                    if(!TextUtils.isEmpty(phoneInput.getText().toString())){
                        if(CommonUtil.isValidPhone(phoneInput.getText().toString())){
                            requestVerifyCode();
                        }else{
                            ToastUtil.showToast(getActivity(),getString(R.string.right_phone));
                        }
                    }else{
                        ToastUtil.showToast(getActivity(),getString(R.string.input_phone));
                    }
                    break;
                case R.id.change:
                    validateAndSubmit();
                    break;
            }
        }
    }

    private void submitPasswordChange(){
        Response.Listener listener=new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResult((Result)response);
            }

            private void handleResult(Result result){
                // A reply that arrives after the fragment is detached is dropped.
                if (getActivity()==null || !isAdded())
                    return;
                // Only result code 200 counts as success. 909 and 910 get the login-expired
                // message, and any other code shows the server's result text.
                if(result.getResultcode().equals("200")){
                    ToastUtil.showToast(getActivity(),getString(R.string.change_suc));
                    // Setting login_id to "0" marks the user as logged out after the password
                    // changes; action_demo_layout shows the my tab logged out.
                    prefs.putString("login_id","0");
                    Intent intent=new Intent();
                    intent.setAction("action_demo_delete2");
                    getActivity().sendBroadcast(intent);
                    Intent logoutIntent=new Intent();
                    logoutIntent.setAction("action_demo_layout");
                    getActivity().sendBroadcast(logoutIntent);
                }else if(result.getResultcode().equals("909")||result.getResultcode().equals("910")) {
                    ToastUtil.showToast(getActivity(), getString(R.string.overdue_login));
                }else{
                    ToastUtil.showToast(getActivity(),String.valueOf(result.getResult()));
                }
            }
        };
        // Sends phone, new password and code in that order; the confirmation field is only checked
        // locally in validateAndSubmit.
        AppHelper.getInstance().getDataRepository().replacePassword(phoneInput.getText().toString(),
                passwordInput.getText().toString(), codeInput.getText().toString(),
                listener,errorListener,errorCallback);

    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one toast appears: phone
     * present, phone valid, code, password, confirmation, then equality of the two passwords.
     */
    private void validateAndSubmit(){
        if(TextUtils.isEmpty(phoneInput.getText().toString())){
            ToastUtil.showToast(getActivity(),getString(R.string.no_phone));
        }else if(!CommonUtil.isValidPhone(phoneInput.getText().toString())){
            ToastUtil.showToast(getActivity(),getString(R.string.right_phone));
        }else if(TextUtils.isEmpty(codeInput.getText().toString())){
            ToastUtil.showToast(getActivity(),getString(R.string.no_vericode));
        }else if(TextUtils.isEmpty(passwordInput.getText().toString())) {
            ToastUtil.showToast(getActivity(), getString(R.string.no_password));
        }else if(TextUtils.isEmpty(rePasswordInput.getText().toString())){
            ToastUtil.showToast(getActivity(),getString(R.string.reInput_password));
        }else if(!(passwordInput.getText().toString().equals(rePasswordInput.getText().toString()))){
            ToastUtil.showToast(getActivity(),getString(R.string.diff_password));
        } else{
            submitPasswordChange();
        }
    }

    private void requestVerifyCode(){
        Response.Listener listener=new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResult((Result)response);
            }

            private void handleResult(Result result){
                if (getActivity()==null || !isAdded())
                    return;
                if (result.getResultcode().equals("200")) {
                    ToastUtil.showToast(getActivity(), getString(R.string.code_send));
                    // The label equals the get-code text only when no countdown is running. A
                    // second success during the countdown therefore starts no extra timer and
                    // shows the wait message instead.
                    if(getCodeButton.getText().equals(getString(R.string.get_yanzheng))){
                        timer=new Timer();
                        // The TimerTask runs on the Timer's own thread, so it posts message 2 to
                        // the handler instead of touching the button.
                        task=new TimerTask() {
                            @Override
                            public void run() {
                                Message msg=new Message();
                                msg.what=2;
                                handler.sendMessage(msg);
                            }
                        };
                        timer.schedule(task, 0, 1000);
                    }else{
                        ToastUtil.showToast(getActivity(),getString(R.string.code_send_wait));
                    }
                } else {
                    ToastUtil.showToast(getActivity(), String.valueOf(result.getResult()));
                }
            }

        };

        AppHelper.getInstance().getDataRepository().requestVerifyCode(phoneInput.getText().toString(),
                listener,errorListener,errorCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer thread so no further ticks are posted after the fragment is gone.
        if(timer!=null){
            timer.cancel();
            timer.purge();
            timer=null;
        }
    }
}
