/*
 * Builds the profile tab: it sizes a header band, reads the cached login flag and user object from
 * CacheManager, fills in the name and avatar, routes the menu rows to one click listener, and
 * registers a receiver that refreshes the header when broadcasts arrive. The version row sends an
 * update check. Its success callback may show VersionDialogFragment targeted back at this
 * fragment, and onActivityResult turns the dialog's answer into starting DownLoadService or
 * storing an ignored version code. The contact row passes a runtime CALL_PHONE check before a
 * confirm dialog places the call. Avatar bytes from the network are fetched on a worker thread and
 * handed to messageHandler, which also handles the password-error path by resetting the login flag
 * and restarting MainActivity.
 */
package com.evvizo.tiku.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.evvizo.tiku.AppHelper;
import com.evvizo.tiku.R;
import com.evvizo.tiku.TiKu;
import com.evvizo.tiku.activity.AdviceActivity;
import com.evvizo.tiku.activity.MainActivity;
import com.evvizo.tiku.activity.MyDataActivity;
import com.evvizo.tiku.activity.PersonSetActivity;
import com.evvizo.tiku.network.RequestHelper;
import com.evvizo.tiku.constant.Constant;
import com.evvizo.tiku.model.CheckUpdate;
import com.evvizo.tiku.model.ErrorResult;
import com.evvizo.tiku.model.UserInfo;
import com.evvizo.tiku.service.DownLoadService;
import com.evvizo.tiku.until.CacheManager;
import com.evvizo.tiku.until.CommonUtil;
import com.evvizo.tiku.until.ToastUtil;
import com.evvizo.tiku.until.VolleyUility;
import com.evvizo.tiku.widget.CircleImageView;
import com.evvizo.tiku.widget.FontTextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyFragment extends Fragment {
    /**
     * Request code set on the version dialog through setTargetFragment; onActivityResult acts only
     * on results that carry it.
     */
    private static final int VERSION_DIALOG_REQUEST = 2;
    private FontTextView loginText;
    private FontTextView updateText;
    private RelativeLayout myDataLayout;
    private RelativeLayout myTikuLayout;
    private RelativeLayout settingLayout;
    private RelativeLayout adviceLayout;
    private RelativeLayout aboutUsLayout;
    private RelativeLayout qrLayout;
    private RelativeLayout backgroundLayout;
    private CircleImageView avatarView;
    private AlertDialog updateDialog;
    private CheckUpdate updateInfo;
    /**
     * Filled by the avatar download thread just before it posts message 2, and decoded when
     * messageHandler handles that message on the UI thread.
     */
    private byte[] avatarBytes;
    private CacheManager prefs;
    /**
     * Raw "login_id" value from the cache; the code treats "1" as logged in and any other value as
     * logged out.
     */
    private String loginState;
    private UserInfo userInfo;
    private ImageLoader imageLoader;
    private Window dialogWindow;
    private FontTextView cancelButton;
    private FontTextView okButton;
    /**
     * Taken from a successful update response and passed to DownLoadService under the "apkUrl"
     * extra.
     */
    private String downloadUrl;
    private UserInfoReceiver userInfoReceiver;
    /**
     * Action strings the UserInfoReceiver is registered for; onReceive compares against them to
     * choose its branch.
     */
    public static final String ACTION_DEMO_LAYOUT = "action_demo_layout";
    public static final String ACTION_UPDATA_INFO = "action_updata_info";
    private TextView newVersionBadge;
    /**
     * The header band's size in pixels; the height is derived from the width in onCreateView.
     */
    int screenWidth;
    int screenHeight;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("ImplementFragmet","onCreateView_MyFragment");
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        backgroundLayout = (RelativeLayout) view.findViewById(R.id.rel_bg);

        // Integer division runs first, so the height is half the width rounded down to a multiple
        // of 5: width 1080 gives 1080/10*5 = 540, and width 1085 also gives 108*5 = 540.
        screenWidth = CommonUtil.getScreenWidth(getActivity());
        screenHeight = screenWidth / 10 *5;
        backgroundLayout.setLayoutParams(new LinearLayout.LayoutParams(screenWidth,screenHeight));

        prefs = CacheManager.getInstance();
        // imageLoader is set only when the application singleton exists; the receiver later uses
        // it for https avatars.
        if (TiKu.getInstance() != null){
            imageLoader = TiKu.getInstance().getDiskImageLoader();
        }
        // Views must be looked up before loadUserInfo writes into them and before listeners are
        // attached to them, so this order is required.
        initViews(view);
        loadUserInfo();
        setClickListeners();
        registerUserInfoReceiver();
        return view;
    }


    private void registerUserInfoReceiver() {
        // Registered once per fragment: a recreated view keeps the receiver onDestroy releases.
        if (userInfoReceiver != null) {
            return;
        }
        // One receiver handles both actions; onReceive tells them apart by comparing the intent
        // action.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_DEMO_LAYOUT);
        intentFilter.addAction(ACTION_UPDATA_INFO);
        userInfoReceiver = new UserInfoReceiver();
        // 注册；从 Android 13 起，只收本应用广播的接收者要声明不导出
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(userInfoReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(userInfoReceiver, intentFilter);
        }
    }


    //加载用户信息
    private void loadUserInfo() {
        // equals is called on this value directly below, so the cache must return a non-null
        // string for "login_id".
        loginState = prefs.getString("login_id");
        // The user object is dereferenced only in the logged-in branch, so in the logged-out state
        // it is read but never used.
        userInfo = (UserInfo) prefs.getObject(getActivity(), "userinfos");

        if (loginState.equals("1")){
            if (!userInfo.getName().equals("")){
                loginText.setText(userInfo.getName());
            }else {
                loginText.setText("昵称未设置");
                // An empty name also swaps the avatar background to the placeholder drawable; any
                // header URL below is still loaded on top of it.
                avatarView.setBackgroundResource(R.drawable.img_userd);
            }
            if (!userInfo.getHeader_url().equals("")){
                // A URL containing "https:" is downloaded; any other value is treated as a local
                // file path and decoded only if that file exists, so a missing file leaves the
                // current image as it is.
                if (userInfo.getHeader_url().contains("https:")){
                    Log.e("111","111");
                    //1.1加线程
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                //1.2获取网络图片
                                URL url = new URL(userInfo.getHeader_url());
                                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                                connection.setRequestMethod("GET");
                                connection.setReadTimeout(10000);
                                //1.3写入
                                if(connection.getResponseCode()==HttpURLConnection.HTTP_OK){
                                    InputStream inputStream = connection.getInputStream();
                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                    byte buffer[] = new byte[1024];
                                    int len = 0;
                                    // Copies the stream in chunks of up to 1024 bytes until read
                                    // returns -1; for example, a 2500-byte image could arrive as
                                    // 1024 + 1024 + 452.
                                    while((len=inputStream.read(buffer))!=-1){
                                        baos.write(buffer, 0, len);
                                    }
                                    avatarBytes = baos.toByteArray();
                                    baos.close();
                                    inputStream.close();
                                    Message msg = new Message();
                                    msg.what = 2;
                                    messageHandler.sendMessage(msg);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }else {
                    if(new File(userInfo.getHeader_url()).exists()){
                        Bitmap bitmap = BitmapFactory.decodeFile(userInfo.getHeader_url());
                        avatarView.setImageBitmap(bitmap);
                    }
                }
            }
        }else {
            Log.e("userinfo",loginState);
            loginText.setText(getString(R.string.login_register));
            // Only when logged out does the name label become clickable; its id is login_register,
            // which MenuClickListener answers with the login broadcast.
            loginText.setOnClickListener(new MenuClickListener());
        }
    }


    /**
     * Handler built without a Looper argument, so it posts to the looper of the thread that
     * creates the fragment. Message 1 is the password-error logout and message 2 is the finished
     * avatar download.
     */
    Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    // A detached fragment has no activity to toast on or finish, so the logout
                    // steps are skipped completely.
                    if (getActivity() == null) {
                        return;
                    }
                    // loginError holds the text that pwdErrorListener stored just before it sent
                    // this message.
                    ToastUtil.showToast(getActivity(),loginError);
                    // Marks the user as logged out before MainActivity is restarted and the
                    // current activity is finished.
                    prefs.putString("login_id","0");  //登录状态
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    getActivity().startActivity(intent);
                    getActivity().finish();
                    break;
                case 2:
                    // avatarBytes stays null until one download has completed, so a stray message
                    // 2 does nothing.
                    if (avatarBytes != null){
                        //使用BitmapFactory.decodeByteArray获得Bitmap图片
                        Bitmap bitmap = BitmapFactory.decodeByteArray(avatarBytes, 0, avatarBytes.length);
                        //更新UI
                        avatarView.setImageBitmap(bitmap);
                    }
                    break;
            }
        }
    };

    //初始化按钮监听事件
    private void setClickListeners() {
        // Each row gets its own listener instance; the listener keeps no state, so the instances
        // behave the same.
        myDataLayout.setOnClickListener(new MenuClickListener());
        myTikuLayout.setOnClickListener(new MenuClickListener());
        settingLayout.setOnClickListener(new MenuClickListener());
        adviceLayout.setOnClickListener(new MenuClickListener());
        aboutUsLayout.setOnClickListener(new MenuClickListener());
        qrLayout.setOnClickListener(new MenuClickListener());

    }

    //菜单点击事件
    private class MenuClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // A login request is sent as a broadcast with action "action_demo_delete2" instead
                // of starting an activity directly.
                case R.id.login_register:
                    Intent loginIntent = new Intent();
                    loginIntent.setAction("action_demo_delete2");
                    getActivity().sendBroadcast(loginIntent);
                    break;
                case R.id.myData:
                    // My Data opens only for logged-in users; anyone else gets the same login
                    // broadcast as the name label.
                    if (loginState.equals("1")){    //1为登录状态
                        Intent intent = new Intent(getActivity(), MyDataActivity.class);
                        getActivity().startActivity(intent);
                    }else {
                        Intent loginIntent2 = new Intent();
                        loginIntent2.setAction("action_demo_delete2");
                        getActivity().sendBroadcast(loginIntent2);
                    }
                    break;
                case R.id.myTiKu:
                    //请求版本
                    Response.Listener<CheckUpdate> listener = new Response.Listener<CheckUpdate>() {
                        @Override
                        public void onResponse(CheckUpdate response) {
                            handleUpdate(response);
                        }

                        // Returns early if the fragment has been detached by the time the response
                        // arrives. Example: installed code 5, response 6 and no stored ignore code
                        // (-1) shows the dialog; with a stored ignore code of 6, or with an
                        // installed code of -1, the user gets the "latest" toast.
                        private void handleUpdate(CheckUpdate response) {
                            if (getActivity() == null) {
                                return;
                            }
                            // Kept so onActivityResult can store this version code when the user
                            // chooses to ignore it.
                            updateInfo = response;
                            if (response.getResultcode() == 200) {
                                Log.e("SplashFragment", "new version");
                                downloadUrl = response.getUrl();
                                int apkCodeIgnore = prefs.getInt("apkCodeIgnore", -1);

                                if (response.getVersioncode() == apkCodeIgnore) {
                                    ToastUtil.showToast(getActivity(),"已经是最新版本了!");
                                } else {
                                    if ((response.getVersioncode()>Constant.mVersionCode)&& (Constant.mVersionCode != -1)){
                                        showVersionDialog(response);
                                    }else {
                                        ToastUtil.showToast(getActivity(),"已经是最新版本了!");
                                    }
                                }
                            }else {
                                ToastUtil.showToast(getActivity(),"已经是最新版本了!");
                            }
                        }
                    };
                    // Failures go either to volleyErrorListener for transport errors or to
                    // pwdErrorListener for an error result, and both can log the user out and
                    // restart MainActivity.
                    AppHelper.getInstance().getDataRepository().checkUpdate(Constant.mVersionCode, listener, volleyErrorListener, pwdErrorListener);

                    break;
                case R.id.setting:
                    Intent settingIntent = new Intent(getActivity(), PersonSetActivity.class);
                    getActivity().startActivity(settingIntent);
                    break;
                case R.id.advice:
                    Intent adviceIntent = new Intent(getActivity(), AdviceActivity.class);
                    getActivity().startActivity(adviceIntent);
                    break;
                case R.id.about_us:
                    // Runtime permission requests exist from API 23 on; below that CALL_PHONE is
                    // granted at install, so the confirm dialog opens directly.
                    if (Build.VERSION.SDK_INT >= 23) {
                        checkCallPermission();
                    } else {
                        callCustomerService();
                    }
                    break;
                case R.id.qr:
                    // The QR row is wired to this listener but does nothing.
                    break;
                case R.id.cancel:
                    // cancel and ok belong to the dialog built by showUpdateDialog, which sets
                    // updateDialog before these buttons can be clicked.
                    updateDialog.dismiss();
                    break;
                case R.id.ok:
                    // When logged out, ok also sends the login broadcast; in both cases the dialog
                    // is dismissed.
                    if (!loginState.equals("1")) {
                        Intent loginIntent2 = new Intent();
                        loginIntent2.setAction("action_demo_delete2");
                        getActivity().sendBroadcast(loginIntent2);
                    }
                    updateDialog.dismiss();
                    break;
            }
        }
    }

    private void initViews(View view) {
        loginText = (FontTextView) view.findViewById(R.id.login_register);
        myDataLayout = (RelativeLayout) view.findViewById(R.id.myData);
        myTikuLayout = (RelativeLayout) view.findViewById(R.id.myTiKu);
        settingLayout = (RelativeLayout) view.findViewById(R.id.setting);
        avatarView = (CircleImageView) view.findViewById(R.id.user_header);
        adviceLayout = (RelativeLayout) view.findViewById(R.id.advice);
        aboutUsLayout = (RelativeLayout) view.findViewById(R.id.about_us);
        qrLayout = (RelativeLayout) view.findViewById(R.id.qr);
        updateText = (FontTextView) view.findViewById(R.id.update);
        newVersionBadge = (TextView) view.findViewById(R.id.tv_new);
        // The badge is shown only when the known latest version code is greater than the installed
        // one; otherwise the layout's default visibility stays.
        if (Constant.mLatestVersion > Constant.mVersionCode) {
            newVersionBadge.setVisibility(View.VISIBLE);
        }
    }

    private void showVersionDialog(CheckUpdate response) {

        // The title is the title_newversion format filled with the response's version name, and
        // the body is the response's remark text.
        VersionDialogFragment dialog =
                VersionDialogFragment.newInstance(
                        String.format(getString(R.string.title_newversion), response.getVersionname()),
                        response.getRemark(), true
                );

        // Targeting this fragment makes the dialog's result arrive in onActivityResult with
        // VERSION_DIALOG_REQUEST.
        dialog.setTargetFragment(this, VERSION_DIALOG_REQUEST);
        // The dialog cannot be dismissed by back or an outside tap, so it closes only through its
        // own buttons.
        dialog.setCancelable(false);

        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(dialog, VersionDialogFragment.KEY_ALERTDIALOG);
        // This runs from a network callback that may come after the activity has saved its state,
        // when a plain commit would throw; this variant commits anyway, at the cost of losing the
        // dialog if the state is restored.
        ft.commitAllowingStateLoss();
    }

    private void startDownloadService() {

        // Starting the service needs a live activity, and a dialog result can arrive after the
        // fragment is gone.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        Intent intent = new Intent(getActivity(), DownLoadService.class);
        intent.putExtra("apkUrl", downloadUrl);
        getActivity().startService(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are read; the action defaults to the cancel string id and
        // ignoreUpdate defaults to false.
        if (resultCode == Activity.RESULT_OK) {

            int action = android.R.string.cancel;
            boolean ignoreUpdate = false;

            switch (requestCode) {

                case VERSION_DIALOG_REQUEST:
                    // data is dereferenced without a check, so a RESULT_OK result for this request
                    // must come with an intent.
                    action = data.getIntExtra(VersionDialogFragment.KEY_RESULT, android.R.string.cancel);
                    ignoreUpdate = data.getBooleanExtra(VersionDialogFragment.KEY_IGNORE, false);


                    // Checked in order: 1001 starts the download and finishes the host activity;
                    // the ok id starts the download only; anything else stores the response's
                    // version code when the ignore flag is set, so later checks in handleUpdate
                    // end in the toast instead of the dialog.
                    if (action == 1001) {

                        Log.e("---download--", "11111");
                        startDownloadService();

                        getActivity().finish();


                    } else if (action == android.R.string.ok) {
                        startDownloadService();

                    } else if (ignoreUpdate && updateInfo != null) {
                        prefs.putInt("apkCodeIgnore", updateInfo.getVersioncode());


                    }


                    break;
            }
        }


    }

    //显示更新对话框
    private void showUpdateDialog() {
        // The dialog is shown first and its window content is then replaced with dialog_updata, so
        // the buttons are found through the window and not through an inflated view.
        updateDialog = new AlertDialog.Builder(getActivity()).create();
        updateDialog.show();
        dialogWindow = updateDialog.getWindow();
        dialogWindow.setContentView(R.layout.dialog_updata);
        cancelButton = (FontTextView) dialogWindow.findViewById(R.id.cancel);
        okButton = (FontTextView) dialogWindow.findViewById(R.id.ok);
        cancelButton.setOnClickListener(new MenuClickListener());
        okButton.setOnClickListener(new MenuClickListener());
    }

    @SuppressLint("NewApi")
    private void checkCallPermission() {
        Log.d("RegisterNextFragment", "checkPermission");
        // When the permission is missing, the call shows an explanation first if the system asks
        // for one, or requests it directly otherwise; both paths use request code 14, which
        // onRequestPermissionsResult matches.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.
                CALL_PHONE) !=
                PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (this.shouldShowRequestPermissionRationale(Manifest.permission.
                    CALL_PHONE)) {
                new android.support.v7.app.AlertDialog.Builder(getActivity())
                        .setMessage(getString(R.string.phone_state))
                        .setPositiveButton(getString(android.R.string.ok), new
                                DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Asked through the fragment, so the answer comes back to
                                        // onRequestPermissionsResult here.
                                        requestPermissions(
                                                new String[]{Manifest.permission.CALL_PHONE},
                                                14);
                                    }
                                })
                        .setNegativeButton(getString(android.R.string.cancel), new
                                DialogInterface.OnClickListener() {
                                    // Declining the explanation requests nothing, so no call is
                                    // made.
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                        .show();
            } else {
                Log.d("RegisterNextFragment", "requestPermissions");
                // No explanation needed, we can request the permission.
                requestPermissions(
                        new String[]{Manifest.permission.CALL_PHONE},
                        14);
            }
        } else {
            callCustomerService();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("SplashFragment", "onRequestPermissioinResult");
        switch (requestCode) {
            // A grant goes straight to the confirm dialog; a denial, or an empty result, does
            // nothing.
            case 14: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callCustomerService();
                }
                return;
            }
        }
    }

    /**
     * Set by pwdErrorListener. While it is non-empty, volleyErrorListener skips its own logout, so
     * a recorded password error is not followed by a second restart.
     */
    private String loginError = "";

    /**
     * Confirm dialog before dialing. ACTION_CALL dials without further prompting and needs
     * CALL_PHONE, which is why the API 23+ path checks the permission before reaching here.
     */
    private void callCustomerService() {

        android.support.v7.app.AlertDialog.Builder builder =
                new android.support.v7.app.AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.contact_customer_servicer));
        builder.setMessage(getString(R.string.tellphone));
        builder.setPositiveButton(getString(R.string.ok), new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The call target is the phone_number string resource, parsed as a Uri.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(getString(R.string.phone_number)));
                        startActivity(intent);
                    }
                });
        builder.setNegativeButton(getString(R.string.cancel), new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.show();
    }

    private RequestHelper.ErrorCallback pwdErrorListener = new RequestHelper.ErrorCallback() {
        @Override
        public void onError(ErrorResult error) {
            Log.e("pwderror", error.getResult());
            // The message is stored before message 1 is posted, so the handler can show it on the
            // UI thread.
            loginError = error.getResult();
            messageHandler.sendEmptyMessage(1);
        }
    };
    private Response.ErrorListener volleyErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError volleyError) {

            // Acts only while the fragment is attached, and only if no password error is recorded;
            // the steps then match the handler's case 1 but use the generic http_error text.
            if ((getActivity() != null) && isAdded() && (loginError.equals(""))) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.http_error), Toast.LENGTH_LONG).show();
                Log.e("volley", volleyError.toString());
                prefs.putString("login_id", "0");  //登录状态
                Intent intent = new Intent(getActivity(), MainActivity.class);
                getActivity().startActivity(intent);
                getActivity().finish();
            }
        }
    };

    //取消广播接收者注册
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is registered once per fragment by the null check in
        // registerUserInfoReceiver, so this single unregister matches that one registration.
        getActivity().unregisterReceiver(userInfoReceiver);
    }

    /*
   *广播接收者
   */
    private class UserInfoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // ACTION_DEMO_LAYOUT resets to the signed-out look and state; ACTION_UPDATA_INFO
            // reloads the cached user.
            if (action.equals(ACTION_DEMO_LAYOUT)) {
                // The default image is set first because loadUserInfo leaves the avatar untouched
                // when there is no header URL or the file is missing.
                avatarView.setImageResource(R.drawable.head);
                loadUserInfo();
            }else if (action.equals(ACTION_UPDATA_INFO)){
                // This branch rereads only the cached user and not the login flag, and replaces
                // the name only when it is non-empty.
                userInfo = (UserInfo) prefs.getObject(getActivity(), "userinfos");
                if (!userInfo.getName().equals("")){
                    loginText.setText(userInfo.getName());
                }
                if (!userInfo.getHeader_url().equals("")){
                    if (userInfo.getHeader_url().contains("https:")){
                        // https avatars here go through the disk-backed Volley ImageLoader instead
                        // of the manual download thread used by loadUserInfo.
                        imageLoader.get(userInfo.getHeader_url(), VolleyUility.getSimpleImageListener(avatarView));
                    }else {
                        if(new File(userInfo.getHeader_url()).exists()){
                            Bitmap bitmap = BitmapFactory.decodeFile(userInfo.getHeader_url());
                            avatarView.setImageBitmap(bitmap);
                        }
                    }
                }
            }
        }
    }
}
