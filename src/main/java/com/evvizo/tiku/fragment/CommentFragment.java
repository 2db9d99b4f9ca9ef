/*
 * Shows an article page in a WebView with a floating action menu whose comment button opens a
 * dialog for logged-in users. Submitting posts the comment text with the cached user's name and
 * avatar URL. On success it closes the dialog and calls the page's reload() script so the new
 * comment appears. Server errors come back through errorCallback and the handler, and network
 * errors through errorListener; both paths hide the loading view.
 */
package com.evvizo.tiku.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.evvizo.tiku.AppHelper;
import com.evvizo.tiku.R;
import com.evvizo.tiku.constant.Constant;
import com.evvizo.tiku.model.ErrorResult;
import com.evvizo.tiku.model.Result;
import com.evvizo.tiku.model.UserInfo;
import com.evvizo.tiku.network.RequestHelper;
import com.evvizo.tiku.until.CacheManager;
import com.evvizo.tiku.until.CommonUtil;
import com.evvizo.tiku.until.ToastUtil;
import com.evvizo.tiku.widget.FontButton;
import com.evvizo.tiku.widget.FontEditText;
import com.evvizo.tiku.widget.LoadingView;

/**
 * 评论的Fragment
 */
public class CommentFragment extends BaseFragment {

    private String url;
    private String newsId;
    private WebView webView;
    /**
     * Static so the static handleBackKey can reach it; it holds the menu of the most recently
     * created view.
     */
    private static FloatingActionsMenu fabMenu;
    private AlertDialog commentDialog;
    private FontEditText commentInput;
    private FontButton submitButton;
    private LoadingView loadingView;
    private RelativeLayout mainLayout;
    private UserInfo userInfo;
    private CacheManager prefs;
    private String commentText;

    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    if(getActivity()==null) return;
                    loadingView.hide();
                    ToastUtil.showToast(getActivity(),errorMessage);
                    // For these two codes the stored token in Constant.TOKENS is cleared and
                    // action_demo_delete2 is broadcast.
                    if(errorCode.equals("900011") ||errorCode.equals("900017")){
                        Constant.TOKENS="";
                        Intent intent=new Intent();
                        intent.setAction("action_demo_delete2");
                        getActivity().sendBroadcast(intent);
                    }
                    break;
            }
        }
    };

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
            if(getActivity()==null || !isAdded())
                return;
            else{
                loadingView.hide();
                // The generic HTTP toast shows only when errorCallback has not stored a message.
                // submitComment clears errorMessage before each request so this check starts
                // fresh.
                if(errorMessage.equals("")){
                    Toast.makeText(getActivity(),getActivity().getString(R.string.http_error),Toast.LENGTH_LONG).show();
                    Log.e("volley",error.toString());
                }
            }

        }
    };

    /**
     * Factory that stores url and news_id in the arguments bundle. onCreateView reads both back,
     * so instances should be created here.
     */
    public static CommentFragment newInstance(String url,String newsId){
        Bundle args=new Bundle();
        args.putString("url", url);
        args.putString("news_id",newsId);
        CommentFragment fragment=new CommentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater,  @Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.web_comment,container,false);
        setupToolbar(v,getString(R.string.comment),R.id.toolbar);
        prefs=CacheManager.getInstance();
        // Cached user profile; its name and header_url are sent with each comment.
        userInfo=(UserInfo)prefs.getObject(getActivity(), "userinfos");
        mainLayout=(RelativeLayout)v.findViewById(R.id.rr_main);
        url=getArguments().getString("url");
        newsId=getArguments().getString("news_id");
        webView=(WebView)v.findViewById(R.id.webView);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        CommonUtil.configureWebView(webView);
        webView.loadUrl(url);
        initFab(v);
        return v;
    }

    private void initFab(View v){
        fabMenu=(FloatingActionsMenu)v.findViewById(R.id.fab_menu);
        FloatingActionButton commentButton=(FloatingActionButton)v.findViewById(R.id.comment);
        assert commentButton != null;
        commentButton.setOnClickListener(new CommentClickListener());
    }

    /**
     * Shared by the fab comment button and the dialog's submit button, which are told apart by
     * view id.
     */
    private class CommentClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.comment:
                    // login_id "1" is the logged-in state, and ChangePwdFragment writes "0" after
                    // a password change. Without a login the user gets a toast and
                    // action_demo_delete2 is broadcast.
                    if(prefs.getString("login_id").equals("1")){
                        fabMenu.collapse();
                        showCommentDialog();
                    }else{
                        ToastUtil.showToast(getActivity(), "请先登录");
                        Intent intent=new Intent();
                        intent.setAction("action_demo_delete2");
                        getActivity().sendBroadcast(intent);
                    }
                    break;
                case R.id.submit:
                    // An empty comment is not sent; the user gets a toast asking for text.
                    if(!TextUtils.isEmpty(commentInput.getText().toString())){
                        submitComment();
                    }else{
                        ToastUtil.showToast(getActivity(),getString(R.string.send_weibo));
                    }
                    break;
            }
        }
    }

    /**
     * Collapses the menu on the back key and returns true for every key, so callers see every
     * event as handled. It needs a created view so that fabMenu is set.
     */
    public static boolean handleBackKey(int keyCode, KeyEvent event){
        if(keyCode == KeyEvent.KEYCODE_BACK){
            fabMenu.collapse();
        }
        return  true;
    }

    private void showCommentDialog(){
        commentDialog=new AlertDialog.Builder(getActivity()).create();
        // The dialog is shown before setContentView is called on its window, so the custom layout
        // replaces the AlertDialog's default content.
        commentDialog.show();
        Window window=commentDialog.getWindow();
        window.setContentView(R.layout.dialog_commit);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard open for the input inside this
        // custom dialog.
        commentDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        commentInput=(FontEditText)window.findViewById(R.id.input);
        submitButton=(FontButton)window.findViewById(R.id.submit);
        submitButton.setOnClickListener(new CommentClickListener());
        // Integer math multiplies first: a 1080-pixel screen gives 1080 * 3 / 4 = 810 pixels for
        // the input.
        int inputWidth= CommonUtil.getScreenWidth(getActivity()) * 3 / 4;
        ViewGroup.LayoutParams params=commentInput.getLayoutParams();
        params.width=inputWidth;
        commentInput.setLayoutParams(params);
    }

    private void submitComment(){
        commentText=commentInput.getText().toString();
        errorMessage="";
        // A new LoadingView is created over mainLayout for every submission; both error paths and
        // the success path call hide() on it.
        loadingView=new LoadingView(mainLayout,getActivity(),getString(R.string.sending),false);
        Response.Listener listener=new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResult((Result)response);
            }

            private void handleResult(Result result){
                Log.e("response",String.valueOf(result.getResult()));
                // On result code 200 the loading view is hidden, a success toast shown and the
                // dialog closed before the reload.
                if (result.getResultcode().equals("200")) {
                    loadingView.hide();
                    ToastUtil.showToast(getActivity(), "评论成功");
                    commentDialog.dismiss();
                    // 重新加载文章页，显示刚发的评论
                    reloadWebView();
                }
            }
        };

        // The comment text is captured in commentText before the request, so the value sent
        // matches what was typed at submit time.
        AppHelper.getInstance().getDataRepository().commentNews(newsId,userInfo.getName(),
                userInfo.getHeader_url(),commentText,listener,
                errorListener,errorCallback);
    }

    public void reloadWebView(){
        // Runs a JavaScript function named reload() defined by the loaded page instead of
        // reloading the URL.
        webView.loadUrl("javascript:reload()");
    }


}
