/*
 * Runs the phone-and-password login screen. A click on the login button first passes
 * attemptLogin's local checks. Then loadVideoDirecs fetches the video directory list, and only a
 * "200" result from that call leads requestLogin to send the credentials. A "200" login stores the
 * user, copies the token, user name and directory list into Constant and opens MainActivity on a
 * fresh task. Non-200 results hide loadingView and re-enable the inputs, while network and server
 * failures go through the shared errorListener and errorCallback, the latter handing its message
 * to handler.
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
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evvizo.tiku.AppHelper;
import com.evvizo.tiku.R;
import com.evvizo.tiku.activity.ChangePwdActivity;
import com.evvizo.tiku.activity.MainActivity;
import com.evvizo.tiku.activity.RegisterActivity;
import com.evvizo.tiku.network.RequestHelper;
import com.evvizo.tiku.callback.ActionListener;
import com.evvizo.tiku.constant.Constant;
import com.evvizo.tiku.model.ErrorResult;
import com.evvizo.tiku.model.LoginResult;
import com.evvizo.tiku.model.UserInfo;
import com.evvizo.tiku.model.VideoDirec;
import com.evvizo.tiku.model.VideoDirecResult;
import com.evvizo.tiku.until.ToastUtil;
import com.evvizo.tiku.until.CommonUtil;
import com.evvizo.tiku.until.CacheManager;
import com.evvizo.tiku.widget.FontButton;
import com.evvizo.tiku.widget.FontTextView;
import com.evvizo.tiku.widget.LoadingView;

import java.util.List;

/**
 * 用户登录fragment
 */
public class LoginFragment extends BaseFragment {
    /**
     * Copied into loadingTag when a login starts; the LoadingView completion listener passes it on
     * through setStringTag.
     */
    private final String TAG = "LoginFragment";

    private RelativeLayout mainLayout;
    private LoadingView loadingView;
    private EditText phoneInput;
    private EditText passwordInput;
    private FontTextView registerView;
    private FontTextView forgetPasswordView;
    private FontButton loginButton;
    private CacheManager preferenceUtil;

    /**
     * Handles what 1, which errorCallback posts after storing errorMessage and errorCode. If the
     * fragment has no activity it returns at once, so no toast or broadcast is attempted;
     * otherwise it hides the loading view, shows the server message and, for the two listed codes,
     * broadcasts the "action_demo_delete2" action.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (getActivity() == null) {
                        return;
                    }
                    loadingView.hide();
                    ToastUtil.showToast(getActivity(), errorMessage);
                    if (errorCode.equals("900011") || errorCode.equals("900017")) {

                        Intent loginIntent = new Intent();
                        loginIntent.setAction("action_demo_delete2");
                        getActivity().sendBroadcast(loginIntent);

                    }
                    break;
            }
        }
    };

    private String loadingTag;
    /**
     * Both start empty rather than null, so the equals calls in errorListener and handler can run
     * before any server error arrives.
     */
    private String errorMessage = "";
    private String errorCode = "";

    /**
     * Passed to both repository calls for server-reported errors; it only records the result and
     * leaves all UI work to handler by posting what 1.
     */
    private RequestHelper.ErrorCallback errorCallback = new RequestHelper.ErrorCallback() {
        @Override
        public void onError(ErrorResult errorResult) {
            Log.e("pwderror", errorResult.getResult());
            errorMessage = errorResult.getResult();
            errorCode = errorResult.getResultCode();
            handler.sendEmptyMessage(1);
        }
    };

    /**
     * Shared by both requests for Volley failures. It returns early once the fragment is detached,
     * since getActivity would then be null; otherwise it ends the loading state so the user can
     * try again.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            if (getActivity() == null ||
                    !LoginFragment.this.isAdded()) {
                return;
            }
            loadingView.hide();
            enableInputs();
            // The Volley error is logged only while errorCallback has stored no server message.
            if (errorMessage.equals("")) {
                Log.e("volley", volleyError.toString());
            }

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_login, container, false);
        setupToolbar(rootView, getString(R.string.login),R.id.toolbar);
        preferenceUtil = CacheManager.getInstance();
        // bindViews must run before bindClickListeners, which dereferences the button and text
        // views that bindViews assigns.
        bindViews(rootView);
        bindClickListeners();
        return rootView;
    }

    private void bindClickListeners() {
        loginButton.setOnClickListener(new ButtonClickListener());
        registerView.setOnClickListener(new ButtonClickListener());
        forgetPasswordView.setOnClickListener(new ButtonClickListener());
    }

    private void bindViews(View rootView) {
        mainLayout = (RelativeLayout) rootView.findViewById(R.id.rr_main);
        // 加载动画
        loadingView = new LoadingView(mainLayout, getActivity(), getString(R.string.dialog_wait), false);
        loadingView.hide();
        loadingView.setMyOnKeyListener(true);
        // When the loading view reports completion, it is given the tag of the operation that
        // started it and the inputs are unlocked again.
        loadingView.setListener(new ActionListener() {
            @Override
            public void onComplete() {
                loadingView.setStringTag(loadingTag);
                enableInputs();
            }
        });
        loginButton = (FontButton) rootView.findViewById(R.id.login);
        registerView = (FontTextView) rootView.findViewById(R.id.register);
        forgetPasswordView = (FontTextView) rootView.findViewById(R.id.forget_password);
        phoneInput = (EditText) rootView.findViewById(R.id.phone);
        passwordInput = (EditText) rootView.findViewById(R.id.password);
    }

    /**
     * Only delegates to BaseFragment; onCreateView calls it with the login title and R.id.toolbar.
     */
    @Override
    public void setupToolbar(View view, String title, int toolbarId) {
        super.setupToolbar(view, title, toolbarId);
    }


    /**
     * Locks both fields and the login button while a request is in flight, so a second tap cannot
     * start a parallel login, and lets the loading view take focus.
     */
    private void disableInputs() {
        phoneInput.setFocusable(false);
        phoneInput.setFocusableInTouchMode(false);
        passwordInput.setFocusable(false);
        passwordInput.setFocusableInTouchMode(false);
        loginButton.setClickable(false);
        loadingView.setFocusable(true);
        loadingView.setFocusableInTouchMode(true);
    }

    /**
     * Undoes disableInputs for the fields and button; the non-200 branches, errorListener and
     * LoadingView completion call it.
     */
    private void enableInputs() {
        phoneInput.setFocusable(true);
        phoneInput.setFocusableInTouchMode(true);
        passwordInput.setFocusable(true);
        passwordInput.setFocusableInTouchMode(true);
        loginButton.setClickable(true);
    }

    private class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.login:
                    attemptLogin();
                    break;
                case R.id.register:
                    Intent registerIntent = new Intent(getActivity(), RegisterActivity.class);
                    getActivity().startActivity(registerIntent);
                    break;
                case R.id.forget_password:
                    Intent changePwdIntent = new Intent(getActivity(), ChangePwdActivity.class);
                    getActivity().startActivity(changePwdIntent);
                    break;
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast: empty phone,
     * phone rejected by CommonUtil.isValidPhone, empty password. Example: phone filled and valid,
     * password blank, so only the no_password toast shows and no request is sent.
     */
    private void attemptLogin() {
        if (TextUtils.isEmpty(phoneInput.getText().toString())) {
            ToastUtil.showToast(getActivity(), getString(R.string.no_phone));
        } else if (!CommonUtil.isValidPhone(phoneInput.getText().toString())) {
            ToastUtil.showToast(getActivity(), getString(R.string.right_phone));
        } else if (TextUtils.isEmpty(passwordInput.getText().toString())) {
            ToastUtil.showToast(getActivity(), getString(R.string.no_password));
        } else {
            loadingView.show();
            disableInputs();
            loadingTag = TAG;
            // Directories are fetched before the login request; the login itself is sent from
            // their success callback.
            loadVideoDirecs();
        }
    }

    /**
     * Takes the directory list already fetched and holds it until login succeeds, so
     * Constant.videoDirecs is replaced only after a "200" login.
     */
    private void requestLogin(final List<VideoDirec> videoDirecs) {
        Log.e("login", "1111");
        final Response.Listener loginListener = new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                LoginResult loginResult = (LoginResult) response;
                if (loginResult.getResultcode().equals("200")) {
                    UserInfo userInfo = loginResult.getResult();
                    // Phone and password are read from the fields again when the response arrives
                    // and saved together with the returned user info.
                    userInfo.setPhone(phoneInput.getText().toString());
                    userInfo.setPwd(passwordInput.getText().toString());
                    // The activity check is needed before CacheManager.putObject and
                    // navigateToMain, both of which use getActivity.
                    if (getActivity() == null
                            || !LoginFragment.this.isAdded()) {
                        return;
                    }
                    // Persists the login flag and the user object, then sets the static token and
                    // user name on Constant.
                    preferenceUtil.putString("login_id", "1");
                    preferenceUtil.putObject(getActivity(), "userinfos", userInfo);
                    Constant.TOKENS = loginResult.getResult().getToken();
                    Constant.USERNAME = phoneInput.getText().toString();
                    // clear followed by addAll replaces the contents of the shared list rather
                    // than the reference, so code holding Constant.videoDirecs sees the new
                    // entries.
                    Constant.videoDirecs.clear();
                    Constant.videoDirecs.addAll(videoDirecs);
                    navigateToMain();
                } else {
                    loadingView.hide();
                    enableInputs();
                    ToastUtil.showToast(getActivity(), getString(R.string.user_error));
                }
            }
        };
        AppHelper.getInstance().getDataRepository().login(phoneInput.getText().toString(), passwordInput.getText().toString(), loginListener, errorListener, errorCallback);
    }

    private void loadVideoDirecs() {
        Log.e("getDirec", "1111");
        final Response.Listener direcsListener = new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                VideoDirecResult videoDirecResult = (VideoDirecResult) response;
                // Any code other than "200" ends the attempt with no toast: loading hidden, inputs
                // re-enabled, and no login request sent.
                if (videoDirecResult.getResultcode().equals("200")) {
                    requestLogin(videoDirecResult.getResult());
                } else {
                    loadingView.hide();
                    enableInputs();
                }
            }
        };

        AppHelper.getInstance().getDataRepository().getVideoDirectories(direcsListener, errorListener, errorCallback);
    }

    private void navigateToMain() {
        ToastUtil.showToast(getActivity(), getString(R.string.login_suc));
        Intent i = new Intent(getActivity(), MainActivity.class);
        // NEW_TASK together with CLEAR_TASK drops the existing back stack, so Back from
        // MainActivity does not return to this screen; finish then ends the hosting activity as
        // well.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        getActivity().finish();

    }
}
