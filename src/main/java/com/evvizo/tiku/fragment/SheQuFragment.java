/*
 * Shows the community forum page in a WebView inside a fragment, with pull-to-refresh, back-key
 * history navigation, a JavaScript bridge and handling of tel: links. onCreateView wires
 * everything up and loads forumUrl. When the page calls AndroidWebView.uselogin(), the bridge
 * checks on the main thread that the current page has the forum's scheme and host, then loginWeb
 * reads the cached user and passes a Base64 JSON payload back to the page's uselogin function. A
 * tel: link is stored in pendingUrl, and the call is placed by dialPhone once the call permission
 * is granted, which may happen later in onRequestPermissionsResult.
 */
package com.evvizo.tiku.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evvizo.tiku.R;
import com.evvizo.tiku.constant.Constant;
import com.evvizo.tiku.model.UserInfo;
import com.evvizo.tiku.network.ApiClient;
import com.evvizo.tiku.until.CacheManager;
import com.evvizo.tiku.until.CommonUtil;
import com.evvizo.tiku.until.ToastUtil;
import com.evvizo.tiku.widget.DefWebView;
import com.evvizo.tiku.widget.VerticalSwipeRefreshLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 讨论
 */
public class SheQuFragment extends BaseFragment {

    private View rootView;
    private RelativeLayout rootLayout;
    private DefWebView webView;
    /**
     * The last URL that shouldOverrideUrlLoading saw. dialPhone reads it later, possibly only
     * after the permission dialog returns, so it must be set before any dialing path starts.
     */
    private String pendingUrl;
    private int pageIndex = 1;
    private CacheManager cacheStore;
    /**
     * The forum home page. It is the initial and refresh target, and the reference origin that
     * uselogin compares the current page against.
     */
    private String forumUrl;
    private VerticalSwipeRefreshLayout refreshLayout;
    /**
     * A message with what == 2 stops the refresh spinner, and other codes are ignored. onRefresh
     * sends 2 right after starting the reload, so the spinner clears as soon as the queue runs it,
     * not when the page finishes loading.
     */
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    refreshLayout.setRefreshing(false);
                    break;
                default:
                    break;
            }
        }
    };

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_webview, container, false);
        cacheStore = CacheManager.getInstance();
        CommonUtil.setupToolbar(rootView, getString(R.string.community));
        forumUrl = ApiClient.BBS_FORUM_URL;
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.rr_main);
        webView = (DefWebView) rootView.findViewById(R.id.webview);
        // Set before the first loadUrl so that tel: links on the very first page are already
        // intercepted.
        webView.setWebViewClient(new UrlOverrideClient());
        CommonUtil.configureWebView(webView);
        // "AndroidWebView" is the global name the page's script uses to reach the bridge, as in
        // AndroidWebView.uselogin().
        webView.addJavascriptInterface(new JsBridge(getActivity()), "AndroidWebView");
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                // Consumes the back key only when the WebView has history. Otherwise it returns
                // false, so the host activity handles back as usual.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && webView.canGoBack()) {
                    webView.goBack();
                    handled = true;
                }
                return handled;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.e("consoleMessage1", String.valueOf(consoleMessage.lineNumber()));
                return super.onConsoleMessage(consoleMessage);
            }
        });
        webView.loadUrl(forumUrl);
        refreshLayout = (VerticalSwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.loadUrl(forumUrl);
                refreshHandler.sendEmptyMessage(2);
            }
        });
        // In effect, swipe-to-refresh is enabled only while the page sits at scrollY == 0. Both
        // outcomes of the first test disable it, and the last check turns it back on at the top,
        // so an upward drag inside a scrolled page scrolls instead of refreshing.
        webView.setOnCustomScrollChangeListener(new DefWebView.OnCustomScrollChangeListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                if (((webView.getContentHeight() * webView.getScale()) - (webView.getHeight() + webView.getScrollY())) == 0) {
                    refreshLayout.setEnabled(false);
                } else {
                    refreshLayout.setEnabled(false);
                }
                if (webView.getScrollY() == 0) {
                    refreshLayout.setEnabled(true);
                }

            }
        });
        return rootView;
    }

    private class JsBridge {
        private Context context;

        public JsBridge(Context context) {
            this.context = context;
        }


        // Called on the bridge's thread: the web view is used on the main thread, and the login
        // goes only to a page of the forum's own scheme and host.
        @JavascriptInterface
        public void uselogin() {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // String.valueOf turns a null current URL into the text "null", so parse
                    // always gets a string. A page on another host, or on http where the forum
                    // uses https, returns here before any user data is read.
                    Uri page = Uri.parse(String.valueOf(webView.getUrl()));
                    Uri forum = Uri.parse(forumUrl);
                    if (!forum.getScheme().equals(page.getScheme()) || !forum.getHost().equals(page.getHost())) {
                        return;
                    }
                    // The signed-in user is read from the cache under the key "userinfos" and cast
                    // to UserInfo.
                    UserInfo user = (UserInfo) cacheStore.getObject(getActivity(), "userinfos");
                    loginWeb(user);
                    Toast.makeText(context,"",Toast.LENGTH_SHORT).show();
                }
            });


        }

        public void showFailureToast(String message) {
            ToastUtil.showToast(getActivity(), "用户注册失败");
        }

    }


    /**
     * user must be non-null, because every field is read from it directly. Numeric and possibly
     * null fields are wrapped in String.valueOf, so a null name becomes the text "null" rather
     * than being left out of the JSON.
     */
    public void loginWeb(UserInfo user) {
        JSONObject jsonObject = new JSONObject();
        String base64 = "";
        try {
            jsonObject.put("token", Constant.TOKENS);
            jsonObject.put("age", String.valueOf(user.getAge()));
            jsonObject.put("sex", user.getSex());
            jsonObject.put("ext", user.getExt());
            jsonObject.put("header_url", user.getHeader_url());
            jsonObject.put("mood", String.valueOf(user.getMood()));
            jsonObject.put("name", String.valueOf(user.getName()));
            jsonObject.put("username", String.valueOf(user.getPhone()));
            jsonObject.put("password", String.valueOf(user.getPwd()));
            // The JSON text is turned into bytes with the platform default charset, which is UTF-8
            // on Android, and then Base64-encoded so it can be passed as a single quoted JS string
            // argument.
            base64 = Base64.encodeToString(jsonObject.toString().getBytes(), Base64.DEFAULT);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This runs even if building the JSON failed, in which case the page's uselogin receives
        // the initial value of base64.
        webView.loadUrl("javascript:uselogin('" + base64 + "')");
    }

    /**
     * Only tel: links are consumed. Returning false for every other URL lets the WebView load it
     * itself.
     */
    private class UrlOverrideClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            pendingUrl = url;
            Log.e("url", url);
            boolean handled = false;
            if (url.startsWith("tel:")) {
                // From API 23 (Android 6.0) CALL_PHONE must be granted at runtime, so the call
                // goes through the permission flow. Older versions dial directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    //版本6.0处理拨打电话
                    Log.e("sdk", "sdk");
                    requestCallPermission();
                } else {
                    dialPhone();
                }
                handled = true;
            }
            return handled;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }

        @Override
        public void onPageFinished(WebView view, String url) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The page's logout() is queued first, and then the cache is cleared, including disk files
        // because of the true argument.
        webView.loadUrl("javascript:logout()");
        webView.clearCache(true);
    }

    /**
     * Opens the tel: URI stored in pendingUrl with ACTION_VIEW, which hands the number to the
     * system's phone handling.
     */
    private void dialPhone() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pendingUrl));
        startActivity(intent);
    }
    @SuppressLint("NewApi")
    private void requestCallPermission() {
        Log.d("RegisterNextFragment", "checkPermission");
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE)) {
                new AlertDialog.Builder(getActivity())
                        .setMessage(getString(R.string.phone_state))
                        .setPositiveButton(getString(android.R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        requestPermissions(new String[]{Manifest.permission.CALL_PHONE},
                                                14);
                                    }
                                })
                        .setNegativeButton(getString(android.R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    { }
                                })
                        .show();
            } else {
                Log.d("RegisterNextFragment", "requestPermissions");
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE},
                        14);
            }
        } else {
            dialPhone();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("SplashFragment", "onRequestPermissioinResult");
        switch (requestCode) {
            case 14:
                // An empty result array, as when the request is interrupted, or a denial, ends
                // without dialing, and pendingUrl is left as it was.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    dialPhone();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
