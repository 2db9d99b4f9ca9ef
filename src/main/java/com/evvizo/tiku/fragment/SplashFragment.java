/*
 * Runs the launch screen: it shows a bundled splash image, builds a device identifier, checks the
 * server for an update, and then moves on to the guide, an auto-login, an advertisement countdown
 * or the main screen. On Android M and later, building the identifier waits for the
 * READ_PHONE_STATE permission result, and a refusal opens LoginActivity instead. The update
 * response either opens a dialog, whose answer returns through onActivityResult, or calls
 * navigateNext directly. State is shared through CacheManager keys ("COME", "login_id",
 * "apkCodeIgnore", "subDownloads", "userinfos") and static fields on Constant and TiKu. Network
 * and login errors go to two shared listeners, which stop any countdown and open MainActivity with
 * "login_id" set to "0".
 */
package com.evvizo.tiku.fragment;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.evvizo.tiku.AppHelper;
import com.evvizo.tiku.R;
import com.evvizo.tiku.TiKu;
import com.evvizo.tiku.activity.GuideActivity;
import com.evvizo.tiku.activity.LoginActivity;
import com.evvizo.tiku.activity.MainActivity;
import com.evvizo.tiku.network.RequestHelper;
import com.evvizo.tiku.callback.FinishListener;
import com.evvizo.tiku.constant.Constant;
import com.evvizo.tiku.model.Advertisement;
import com.evvizo.tiku.model.CheckUpdate;
import com.evvizo.tiku.model.ErrorResult;
import com.evvizo.tiku.model.LoginResult;
import com.evvizo.tiku.model.UserInfo;
import com.evvizo.tiku.model.VideoDirec;
import com.evvizo.tiku.model.VideoDirecResult;
import com.evvizo.tiku.service.DownLoadService;
import com.evvizo.tiku.until.ToastUtil;
import com.evvizo.tiku.until.VolleyUility;
import com.evvizo.tiku.until.BitmapLoader;
import com.evvizo.tiku.until.CacheManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class SplashFragment extends Fragment {

    /**
     * Target request code given to both update dialogs. onActivityResult reacts only to this code.
     */
    private static final int REQUEST_UPDATE = 2;
    Context context;
    TextView countdownText;
    /**
     * Created when the advertisement response arrives. The error listeners remove its pending
     * ticks from the handler.
     */
    CountdownRunnable countdown;
    boolean pending;

    private CacheManager prefs;
    /**
     * Latest update response. It is read when the user asks to skip this version.
     */
    private CheckUpdate updateInfo;
    private UserInfo userInfo;
    /**
     * Download URL from the update response. startDownloadService hands it to DownLoadService.
     */
    private String apkUrl;
    private ImageLoader imageLoader;
    /**
     * Installed version code. It stays 0 if the package lookup fails, and it is compared against
     * the server's minimum and latest codes.
     */
    private int versionCode;

    private ImageView splashImage;
    private BitmapLoader bitmapLoader;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so that openMainActivity can build its intent from it.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_splash, container, false);
        splashImage = (ImageView) view.findViewById(R.id.iv_splash);
        countdownText = (TextView) view.findViewById(R.id.time);
        bitmapLoader = BitmapLoader.getInstance();
        Bitmap splashBitmap = bitmapLoader.loadBitmap(R.drawable.splash, getActivity());
        splashImage.setImageBitmap(splashBitmap);
        splashImage.setScaleType(ImageView.ScaleType.FIT_XY);
        prefs = CacheManager.getInstance();
        // These static collections are reset on every launch. autoLogin later fills videoDirecs
        // after a successful login.
        Constant.videoDirecs = new ArrayList<>();
        Constant.downloads = new LinkedHashMap<>();
        Constant.downloaded = new LinkedHashMap<>();
        // Runs on every launch, whatever happens with the permission. It only sends a request
        // while the stored flag is still unset.
        requestSubDownloads();
        // Runtime permission prompts exist only from M onward. Older versions go straight to
        // building the identifier.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.e("sdk", "sdk");
            checkReadPhoneStatePermission();
        } else {
            generateUdid();
        }
        return view;
    }

    private void checkReadPhoneStatePermission() {
        Log.d("RegisterNextFragment", "checkPermission");
        if (ContextCompat.checkSelfPermission(getActivity(),
                android.Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            // The OK button asks through ActivityCompat on the activity, so that result goes to
            // the activity's callback rather than this fragment's. Cancel does nothing further.
            if (shouldShowRequestPermissionRationale(android.Manifest.permission.READ_PHONE_STATE)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(getString(R.string.phone_state_permission_not_granted))
                        .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(getActivity(),
                                        new String[]{android.Manifest.permission.READ_PHONE_STATE},
                                        10);
                            }
                        })
                        .setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
            } else {
                Log.d("RegisterNextFragment", "requestPermissions");
                // Request code 10 must match the case handled in onRequestPermissionsResult.
                requestPermissions(new String[]{android.Manifest.permission.READ_PHONE_STATE}, 10);
            }
        } else {
            generateUdid();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("SplashFragment", "onRequestPermissioinResult");
        switch (requestCode) {
            case 10: {
                // An empty grantResults array, as happens when the request is interrupted, is
                // treated the same as a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    generateUdid();
                } else {
                    // On denial, the identifier and the update check are skipped and the login
                    // screen opens in place of the splash.
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent);
                    getActivity().finish();
                }
                break;
            }
            default:
                break;
        }

    }


    /**
     * Joins the telephony device id, Android ID, Wi-Fi MAC, Bluetooth address and a digit string
     * derived from the build. It stores the result in Constant.Udid and only then starts the
     * update check.
     */
    private void generateUdid() {
        String did;
        // The prefix "35" plus thirteen digits, each being one Build string's length modulo 10,
        // gives 15 characters. For example, a BRAND of "google" (length 6) adds 6 and a BOARD of
        // 12 characters adds 2.
        String tag="35";
        String m_szDevIDShort = "";
        TelephonyManager tm = (TelephonyManager) Constant.Global_Context.getSystemService(Constant.Global_Context.TELEPHONY_SERVICE);
        // A missing TelephonyManager contributes an empty string instead of a device id.
        String deviceId = tm != null ? tm.getDeviceId() : "";
        // pseudo id built from the lengths of the build properties
        m_szDevIDShort = tag+android.os.Build.BOARD.length()%10 + android.os.Build.BRAND.length()%10 +
                android.os.Build.CPU_ABI.length()%10 + android.os.Build.DEVICE.length()%10 +
                android.os.Build.DISPLAY.length()%10 + android.os.Build.HOST.length()%10 +
                android.os.Build.ID.length()%10 + android.os.Build.MANUFACTURER.length()%10 +
                android.os.Build.MODEL.length()%10 + android.os.Build.PRODUCT.length()%10 +
                android.os.Build.TAGS.length()%10 + android.os.Build.TYPE.length()%10 +
                android.os.Build.USER.length()%10 ;


        // ANDROID_ID is read twice: once to test it for null and once to use it. Null becomes "".
        String szAndroidID = android.provider.Settings.Secure.getString(
                getActivity().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID
        ) != null ? android.provider.Settings.Secure.getString(
                getActivity().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID
        ) : "";

        String wifiAddress = "";
        WifiManager wm = (WifiManager) getActivity().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (wm != null) {
            wifiAddress = wm.getConnectionInfo().getMacAddress();
        }

        String m_szBTMac = "";
        BluetoothAdapter m_BluetoothAdapter = null; // Local Bluetooth adapter
        m_BluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // With no Bluetooth adapter, this part stays "".
        if (m_BluetoothAdapter != null) {
            m_szBTMac = m_BluetoothAdapter.getAddress();
        }
        // Java string concatenation writes any null part as the text "null", so the joined
        // identifier is never null.
        did = deviceId+ szAndroidID + wifiAddress + m_szBTMac + m_szDevIDShort ;
        Constant.Udid = did;
        Log.e("--did--", did);
        checkVersion(true);
    }

    private void requestSubDownloads() {
        // -1 means no successful call yet. A "200" result stores 0, so later launches skip the
        // request, and any other result leaves -1 so the next launch tries again.
        if (prefs.getInt("subDownloads", -1) == -1) {
            Response.Listener<ErrorResult> listener = new Response.Listener<ErrorResult>() {
                @Override
                public void onResponse(ErrorResult response) {
                    handleResult(response);
                }

                public void handleResult(ErrorResult result) {
                    if (result.getResultCode().equals("200")) {
                        prefs.putInt("subDownloads", 0);
                        Log.e("tag", "成功");
                    } else {
                        Log.e("tag", result.getResult());
                    }
                }
            };
            // Failures go through the shared error listeners, which can send the user on to
            // MainActivity.
            AppHelper.getInstance().getDataRepository().incrementDownloadCount(listener, errorListener, loginErrorListener);
        }
    }

    /**
     * Routing after the update check. When "COME" is not "1", this is a first run
     * and the guide opens. When "login_id" is "1", the video list is fetched and an auto-login
     * follows. Otherwise the normal start flow runs.
     */
    private void navigateNext() {

        // A value of "1" in "COME" marks an earlier run. Anything else opens the guide and
        // finishes the host activity, so Back does not return to the splash.
        if (!prefs.getString("COME").equals("1")) {
            // new
            Intent intent = new Intent(getActivity(), GuideActivity.class);
            startActivity(intent);
            getActivity().finish();
        } else {
            // old
            if (prefs.getString("login_id").equals("1")) {
                // The auto-login path runs loadVideoDirecs, then autoLogin, then startAppFlow.
                loadVideoDirecs();
            } else {
                startAppFlow();
            }
        }

    }

    /**
     * Fetches the splash poster. An empty poster URL skips straight to the main screen. Otherwise
     * the countdown starts only after the image listener reports it has finished.
     */
    private void loadAdvertisement() {

        Response.Listener<Advertisement> listener = new Response.Listener<Advertisement>() {
            @Override
            public void onResponse(Advertisement response) {
                handleAdvertisement(response);
            }

            public void handleAdvertisement(Advertisement advertisement) {

                // The response can arrive after the fragment has left its activity, in which case
                // nothing is done.
                if (getActivity() != null) {
                    // The countdown is created before the poster check so that the error listeners
                    // can cancel it once the image request is under way.
                    countdown = new CountdownRunnable();
                    imageLoader = TiKu.getInstance().getMemoryImageLoader();
                    if (advertisement.getPoster().equals("")) {
                        openMainActivity();
                    } else {
                        imageLoader.get(advertisement.getPoster(),
                                VolleyUility.getSimpleImageListener(
                                        splashImage, new FinishListener() {
                                            @Override
                                            public void onFinished() {
                                                // A delay of 0 runs the first tick at once, and that
                                                // tick shows 5.
                                                handler.postDelayed(countdown, 0);
                                            }
                                        }
                                ));
                    }
                }
            }
        };

        AppHelper.getInstance().getDataRepository().getAdvertisement(listener, errorListener, loginErrorListener);
    }

    /**
     * Reads the installed version code, then asks the server about updates. The response decides
     * between a forced dialog, an optional dialog and navigateNext.
     */
    public void checkVersion(boolean force) {
        PackageManager manager = getActivity().getPackageManager();
        try {
            if (getActivity() != null && isAdded()) {
                PackageInfo info = manager.getPackageInfo(
                        getActivity().getPackageName(), 0);
                // Also published on Constant for other screens.
                versionCode = info.versionCode;
                Constant.mVersionCode = versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Response.Listener<CheckUpdate> listener = new Response.Listener<CheckUpdate>() {
            @Override
            public void onResponse(CheckUpdate response) {

                handleUpdate(response);
            }

            public void handleUpdate(CheckUpdate response) {

                if (getActivity() != null) {
                    updateInfo = response;
                    // The latest version code is published even when the result code is not 200.
                    Constant.mLatestVersion = response.getVersioncode();
                    if (response.getResultcode() == 200) {
                        Log.e("SplashFragment", "new version");
                        apkUrl = response.getUrl();
                        int ignoreVc = prefs.getInt("apkCodeIgnore", -1);// 不显示的更新版本code
                        // If the user skipped version 12, "apkCodeIgnore" holds 12: a server
                        // version of 12 goes straight on, while 13 shows the dialogs again.
                        // Because this test comes first, a skipped version also suppresses the
                        // forced dialog.
                        if (response.getVersioncode() <= ignoreVc) {
                            navigateNext();
                        } else {

                            // With 10 installed, a minimum of 11 forces the update. A minimum of 9
                            // with latest 12 offers an optional update. A latest of 10 simply
                            // continues.
                            if (response.getMincode() > versionCode) {
                                showMustUpdateDialog(response);
                            } else if (response.getVersioncode() > versionCode) {
                                showOptionalUpdateDialog(response);
                            } else {
                                navigateNext();
                            }

                        }
                    } else {
                        // Any result code other than 200 is treated as no update.
                        navigateNext();
                    }
                }
            }
        };
        AppHelper.getInstance().getDataRepository().checkUpdate(versionCode, listener, errorListener, loginErrorListener);
    }

    // 有版本更新 显示可选择更新
    private void showOptionalUpdateDialog(CheckUpdate response) {

        // Setting the target fragment makes the dialog's answer arrive in this fragment's
        // onActivityResult under REQUEST_UPDATE. commitAllowingStateLoss avoids the exception
        // commit throws when the activity has already saved its state.
        VersionDialogFragment df = VersionDialogFragment.newInstance(
                String.format(getString(R.string.title_newversion), response.getVersionname()),
                response.getRemark(), true);
        df.setTargetFragment(this, REQUEST_UPDATE);
        df.setCancelable(false);
        FragmentTransaction ft = getActivity().getSupportFragmentManager()
                .beginTransaction();
        ft.add(df, VersionDialogFragment.KEY_ALERTDIALOG);
        ft.commitAllowingStateLoss();
    }

    // 有版本更新 显示强制更新的弹出框
    private void showMustUpdateDialog(CheckUpdate response) {

        // The forced variant is a separate dialog class, but its result is read with the
        // VersionDialogFragment keys in onActivityResult.
        VersionDialogMustFragment df = VersionDialogMustFragment.newInstance(
                String.format(getString(R.string.title_newversion), response.getVersionname()),
                response.getRemark(), true);
        df.setTargetFragment(this, REQUEST_UPDATE);
        df.setCancelable(false);
        FragmentTransaction ft = getActivity().getSupportFragmentManager()
                .beginTransaction();
        ft.add(df, VersionDialogMustFragment.KEY_ALERTDIALOG);
        ft.commitAllowingStateLoss();
    }

    /**
     * Starts the download of apkUrl in a service. Nothing happens if the fragment is no longer
     * attached.
     */
    private void startDownloadService() {
        if (getActivity() != null && this.isAdded()) {
            Intent service = new Intent(getActivity(), DownLoadService.class);
            service.putExtra("apkUrl", apkUrl);
            getActivity().startService(service);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Make sure the request was successful
        if (resultCode == Activity.RESULT_OK) {
            // Check which request we're responding to
            if (requestCode == REQUEST_UPDATE) {

                // A missing result extra defaults to android.R.string.cancel, so it counts as
                // neither 1001 nor OK.
                int result = data.getIntExtra(VersionDialogFragment.KEY_RESULT, android.R.string.cancel);
                boolean ignoreVersion = data.getBooleanExtra(VersionDialogFragment.KEY_IGNORE, false);
                // Result 1001 starts the download and finishes the activity without going on to
                // any other screen.
                if (result == 1001) {
                    Log.e("---download--", "11111");
                    startDownloadService();
                    getActivity().finish();
                } else {
                    // OK downloads in the background while the launch continues. Otherwise, a set
                    // ignore flag stores this version code, so the check in checkVersion skips it
                    // next time.
                    if (result == android.R.string.ok) {
                        startDownloadService();
                    } else if (ignoreVersion) {
                        if (updateInfo != null) {
                            prefs.putInt("apkCodeIgnore", updateInfo.getVersioncode());
                        }
                    }
                    // Every result other than 1001 continues the normal routing.
                    navigateNext();
                }
            }
        }
    }

    /**
     * Counts down once per second from countdownSeconds. With the starting value of 6, the display
     * shows 5 to 0, and the main screen opens on the tick that shows 0.
     */
    class CountdownRunnable implements Runnable {
        @Override
        public void run() {
            // The countdown text becomes visible on the first tick.
            if (countdownText.getVisibility() == View.GONE) {
                countdownText.setVisibility(View.VISIBLE);
            }
            countdownSeconds--;
            countdownText.setText(countdownSeconds + "");
            // Starting from 6, this test is true on the sixth tick, about five seconds after the
            // first.
            if (countdownSeconds == 0) {
                Log.e("LOG", "0");
                openMainActivity();
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    }

    /**
     * Never reset, so each fragment instance counts down only once.
     */
    int countdownSeconds = 6;

    /**
     * A Handler built without a Looper uses the looper of the thread that creates the fragment.
     * Its only message, code 1 from loginErrorListener, is handled there.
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
                    ToastUtil.showToast(getActivity(), errorMessage);
                    // Clearing "login_id" means the next launch skips auto-login.
                    prefs.putString("login_id", "0");
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    getActivity().startActivity(intent);
                    getActivity().finish();
                    break;
                default:
                    break;
            }
        }
    };

    private void startAppFlow() {
        // The flag is set before the request, so a second call in the same run goes straight to
        // the main screen.
        if (!TiKu.advertisementShown) {

            TiKu.advertisementShown = true;

            loadAdvertisement();
        } else {
            openMainActivity();
        }
    }

    private void openMainActivity() {

        // The guard stops late callbacks from starting an activity once the fragment has left its
        // activity.
        if (getActivity() != null && this.isAdded()) {
            Intent intent = new Intent(context, MainActivity.class);
            getActivity().startActivity(intent);
            getActivity().finish();
        }
    }

    /**
     * Logs in with the phone and password saved under "userinfos". A missing user or phone clears
     * "login_id" and continues without logging in.
     */
    private void autoLogin(final List<VideoDirec> videoDirecs) {
        if (getActivity() != null && this.isAdded()) {
            userInfo = (UserInfo) prefs.getObject(getActivity(), "userinfos");
            if (userInfo == null) {
                prefs.putString("login_id", "0");
                startAppFlow();
            } else if (userInfo.getPhone() == null) {
                prefs.putString("login_id", "0");
                startAppFlow();
            } else {
                Response.Listener<LoginResult> listener = new Response.Listener<LoginResult>() {
                    @Override
                    public void onResponse(LoginResult response) {
                        handleLogin(response);
                    }

                    public void handleLogin(LoginResult result) {
                        if (result.getResultcode().equals("200")) {
                            UserInfo loginUserInfo = result.getResult();
                            // The user object from the server is given the stored phone and
                            // password before it is saved, so the next launch can log in again.
                            loginUserInfo.setPhone(userInfo.getPhone());
                            loginUserInfo.setPwd(userInfo.getPwd());
                            if (getActivity() != null && SplashFragment.this.isAdded()) {
                                prefs.putObject(getActivity(), "userinfos", loginUserInfo);
                                Constant.TOKENS = result.getResult().getToken();
                                Constant.USERNAME = userInfo.getPhone();
                                // The fetched video directories are kept only when the login
                                // succeeds.
                                Constant.videoDirecs.addAll(videoDirecs);
                            }
                        } else {
                            ToastUtil.showToast(SplashFragment.this.getActivity(), getString(R.string.user_error));
                        }
                        // Both outcomes continue to the advertisement or the main screen.
                        startAppFlow();
                    }
                };

                AppHelper.getInstance().getDataRepository().login(userInfo.getPhone(), userInfo.getPwd(), listener,
                        errorListener, loginErrorListener);
            }
        }

    }

    /**
     * The first step of the auto-login path, taken only when "login_id" is "1".
     */
    private void loadVideoDirecs() {
        Response.Listener<VideoDirecResult> listener = new Response.Listener<VideoDirecResult>() {
            @Override
            public void onResponse(VideoDirecResult response) {
                handleVideoDirecs(response);
            }

            public void handleVideoDirecs(VideoDirecResult result) {
                // Any result code other than "200" skips the auto-login and goes on with the start.
                if (result.getResultcode().equals("200")) {
                    autoLogin(result.getResult());
                } else {
                    startAppFlow();
                }
            }
        };
        AppHelper.getInstance().getDataRepository().getVideoDirectories(listener, errorListener, loginErrorListener);
    }

    /**
     * Set by loginErrorListener. While it is non-empty, errorListener does nothing, so a later
     * network error cannot open the main screen a second time.
     */
    private String errorMessage = "";
    /**
     * Cancels any pending countdown tick so that the main screen is not opened twice. It passes
     * the message to the handler, which shows it and navigates.
     */
    private RequestHelper.ErrorCallback loginErrorListener = new RequestHelper.ErrorCallback() {
        @Override
        public void onError(ErrorResult error) {
            Log.e("pwderror", error.getResult());
            if (countdown != null) {
                handler.removeCallbacks(countdown);
            }
            errorMessage = error.getResult();
            handler.sendEmptyMessage(1);
        }
    };

    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (getActivity() != null && SplashFragment.this.isAdded()) {
                Log.e("LOG", "1");
                // This path runs only when no login error has been handled yet.
                if (errorMessage.equals("")) {
                    if (countdown != null) {
                        handler.removeCallbacks(countdown);
                    }
                    Toast.makeText(getActivity(), getActivity().getString(R.string.http_error), Toast.LENGTH_LONG).show();
                    Log.e("volley", error.toString());
                    // A network failure also clears the auto-login flag before the main screen
                    // opens.
                    prefs.putString("login_id", "0");
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    getActivity().startActivity(intent);
                    getActivity().finish();
                }
            }
        }
    };

}
