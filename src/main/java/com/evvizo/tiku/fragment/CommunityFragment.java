/*
 * Shows a paged feed of status posts in a list, fetched seven at a time through the app's data
 * repository, with pull-to-refresh, a load-more footer, a refresh button and a floating button for
 * writing a new post. lastStatusId works as the paging cursor: "0" asks for the first page, and
 * after each successful page it becomes the id of the last status received. Pull-to-refresh, the
 * refresh button and the two update broadcasts reset the cursor and replace the adapter with an
 * empty one before reloading, while load-more keeps both so results are appended. Network results
 * reach a Handler that resets the spinners; server errors come through errorCallback and transport
 * errors through errorListener, and the two share errorMessage.
 */
package com.evvizo.tiku.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.evvizo.tiku.AppHelper;
import com.evvizo.tiku.R;
import com.evvizo.tiku.activity.EditWeiBoActivity;
import com.evvizo.tiku.activity.MyDataActivity;
import com.evvizo.tiku.activity.PersonalWeiBoActivity;
import com.evvizo.tiku.adapter.WeiBoAdapter;
import com.evvizo.tiku.network.RequestHelper;
import com.evvizo.tiku.constant.Constant;
import com.evvizo.tiku.model.ErrorResult;
import com.evvizo.tiku.model.UserInfo;
import com.evvizo.tiku.model.WeiBoResult;
import com.evvizo.tiku.model.WeiBoStatus;
import com.evvizo.tiku.until.CacheManager;
import com.evvizo.tiku.until.CommonUtil;
import com.evvizo.tiku.until.ToastUtil;
import com.evvizo.tiku.widget.VerticalSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class CommunityFragment extends BaseFragment {
    /**
     * Actions registered in registerActionReceiver; ACTION_IMPROVE_INFO re-reads the cached user
     * info and the two update actions restart the feed from the first page.
     */
    public static final String ACTION_IMPROVE_INFO = "action_improve_info";
    public static final String ACTION_UPDATA = "action_updata";
    public static final String ACTION_UPDATA_COMMENT = "action_updata_comment";
    RelativeLayout toolbarLayout;
    private View rootView;
    private ListView listView;
    private WeiBoAdapter adapter;
    private ImageView personalButton, refreshButton;
    private VerticalSwipeRefreshLayout swipeRefreshLayout;
    private UserInfo userInfo;
    private CacheManager storage;    //本地数据存储
    /**
     * Incremented on each response with result code "200" and never reset by a refresh.
     */
    private int pageIndex = 0;
    private RelativeLayout mainLayout;
    private ActionReceiver receiver;
    /**
     * Both stay null until the first load-more gesture, because they are looked up in the footer
     * view handed to onLoad; each use of loadProgress sits inside a null check on loadMoreText.
     */
    private TextView loadMoreText;
    private ProgressBar loadProgress;
    /**
     * Set in onAttach and cleared in onDestroy, so handler case 1 returns early for an error that
     * arrives after the fragment is destroyed.
     */
    Activity activity;

    private List<WeiBoStatus> statuses = new ArrayList<WeiBoStatus>();



    /**
     * Created with no looper argument, so it runs on the thread that constructs the fragment; what
     * 1 reports a server error and what 2 reports that a request finished.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // What 1 means: errorCallback recorded a server error in errorMessage and
                // errorCode. The footer and both spinners are reset so the list can be pulled
                // again.
                case 1:
                    if (activity == null) return;
                    ToastUtil.showToast(activity,errorMessage);
                    if (loadMoreText!=null) {
                        loadMoreText.setText("加载更多");
                    }
                    swipeRefreshLayout.setLoading(false);
                    swipeRefreshLayout.setRefreshing(false);

                    // These two codes clear the global token and send the same action_demo_delete2
                    // broadcast that the click handlers send when the user is not logged in.
                    if (errorCode.equals("900011") || errorCode.equals("900017")){
                        Constant.TOKENS="";
                        Intent intent = new Intent();
                        intent.setAction("action_demo_delete2");
                        activity.sendBroadcast(intent);
                    }

                    break;
                // Only stops both indicators; the footer text stays as the response handler left
                // it.
                case 2:
                    swipeRefreshLayout.setLoading(false);
                    swipeRefreshLayout.setRefreshing(false);

                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Paging cursor passed to getTweets; "0" requests the first page.
     */
    private String lastStatusId = "0";
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity=activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //获取根视图
        Log.i("ImplementFragmet", "onCreateView_CommunityFragment");
        rootView = inflater.inflate(R.layout.fragment_shequ, container, false);

        toolbarLayout= (RelativeLayout) rootView.findViewById(R.id.toolbar);
        // mainLayout must be found before initViews, which hands it to the first WeiBoAdapter.
        mainLayout = (RelativeLayout) rootView.findViewById(R.id.rr_main);
        // 大屏幕手机，toolbar层高变大
        if (CommonUtil.isLargeScreen(getActivity())) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    CommonUtil.dipToPx(getActivity(), 60.0F));
            toolbarLayout.setLayoutParams(layoutParams);

        }
        initViews(rootView);

        //获取本地存储的登录数据
        storage = CacheManager.getInstance();
        // Cached user data used by both click handlers for the login and profile checks;
        // ACTION_IMPROVE_INFO replaces it.
        userInfo = (UserInfo) storage.getObject(getActivity(), "userinfos");
        registerActionReceiver();

        setupFloatingButton();
        // Must be assigned before the loadStatuses call below, which calls setRefreshing on it.
        swipeRefreshLayout= (VerticalSwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);

        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);

        // Pull to refresh
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting the cursor and swapping in an empty adapter makes the reload replace
                // the list instead of appending to it.
                lastStatusId="0";
                adapter = new WeiBoAdapter(getActivity(), mainLayout);
                listView.setAdapter(adapter);
                loadStatuses();
            }
        });

        // Load More
        swipeRefreshLayout.setOnLoadListener(new VerticalSwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad(View view) {

                // Load-more keeps the current adapter and cursor, so the next page is appended
                // after the statuses already shown.
                swipeRefreshLayout.setLoading(true);
                loadMoreText = (TextView) view.findViewById(R.id.tv_load_more);
                loadProgress = (ProgressBar) view.findViewById(R.id.pb_load_progress);
                loadProgress.setVisibility(View.VISIBLE);
                loadMoreText.setText("正在加载");
                loadStatuses();
            }
        });
        loadStatuses();
        return rootView;
    }

    //注册操作监听
    private void registerActionReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_IMPROVE_INFO);
        filter.addAction(ACTION_UPDATA);
        filter.addAction(ACTION_UPDATA_COMMENT);

        receiver = new ActionReceiver();
        // Registered on the host activity; onDestroy unregisters it.
        getActivity().registerReceiver(receiver, filter);
    }
    private void setupFloatingButton() {
        FloatingActionButton newStatusButton = (FloatingActionButton) rootView.findViewById(R.id.fab_1);
        /**
         * 新建微博按钮
         */
        assert newStatusButton != null;
        newStatusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A login_id of "1" counts as logged in; posting also needs non-empty age, header
                // url, name and sex, otherwise the user is sent to MyDataActivity.
                if (storage.getString("login_id").equals("1")) {
                    if (userInfo.getAge().equals("")||userInfo.getHeader_url().equals("")||userInfo.getName().equals("")||userInfo.getSex().equals("")) {
                        Log.e("age",userInfo.getAge()+userInfo.getHeader_url()+userInfo.getName()+userInfo.getSex());
                        ToastUtil.showToast(getActivity(), "请完善个人信息");
                        Intent intent = new Intent(getActivity(), MyDataActivity.class);
                        getActivity().startActivity(intent);
                    } else {
                        Log.e("head",userInfo.getHeader_url());
                        Intent intent = new Intent(getActivity(), EditWeiBoActivity.class);
                        intent.putExtra("tag", "0");
                        getActivity().startActivity(intent);
                    }
                } else {
                    ToastUtil.showToast(getActivity(),"请先登录");
                    Intent intent=new Intent();
                    intent.setAction("action_demo_delete2");
                    getActivity().sendBroadcast(intent);


                }
            }
        });

    }

    /**
     * 初始化视图
     */
    private void initViews(View v) {
        refreshButton = (ImageView) v.findViewById(R.id.refresh);
        personalButton = (ImageView) v.findViewById(R.id.personal);
        listView = (ListView) v.findViewById(R.id.listview);
        adapter = new WeiBoAdapter(getActivity(), mainLayout);
        listView.setAdapter(adapter);
        personalButton.setOnClickListener(new ButtonClickListener());
        refreshButton.setOnClickListener(new ButtonClickListener());

    }


    /**
     * 加载微博列表
     */
    private void loadStatuses() {
        // errorMessage is cleared here so errorListener can tell whether errorCallback reported a
        // server error for this request.
        swipeRefreshLayout.setRefreshing(true);
        errorMessage = "";
        Response.Listener resultListener = new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResult((WeiBoResult)response);
            }
            private void handleResult(WeiBoResult weiBoResponse) {

                // Only result code "200" is treated as a page of statuses.
                if (weiBoResponse.getResultcode().equals("200")) {
                    Log.e("---1111----",weiBoResponse.getResult().getStatuses().size()+"");
                    pageIndex++;

                    if (loadMoreText!=null) {
                        loadMoreText.setText("加载更多");
                    }
                    if (weiBoResponse.getResult().getStatuses().size() > 0) {

                        // The last status id becomes the cursor; if a page ends with id "35", the
                        // next load calls getTweets("35", "7", ...).
                        lastStatusId = weiBoResponse.getResult().getStatuses().get(weiBoResponse.getResult().getStatuses().size()-1).getId();

                        // A full page of 7, the size requested below, may have more after it, so
                        // the footer offers more; a short page of, say, 4 sets the footer to
                        // "暂无数据".
                        if (weiBoResponse.getResult().getStatuses().size() == 7) {
                            if (loadMoreText != null) {
                            loadMoreText.setText("加载更多");
                            loadProgress.setVisibility(View.GONE);}
                        } else {
                            if (loadMoreText != null) {
                                    loadMoreText.setText("暂无数据");
                                    loadProgress.setVisibility(View.GONE);}
                        }

                        adapter.addStatuses(weiBoResponse.getResult().getStatuses());
                    } else {
                        if (loadMoreText != null) {
                            loadMoreText.setText("暂无数据");
                            loadProgress.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // On other result codes the result object's string form is shown as a toast
                    // and the list is left unchanged.
                    ToastUtil.showToast(getActivity(), String.valueOf(weiBoResponse.getResult()));
                }
                // Sent on both branches so the spinners stop whatever the result code.
                handler.sendEmptyMessage(2);

            }
        };
        // The page size is sent as the string "7" and must match the size checked in handleResult.
        AppHelper.getInstance().getDataRepository().getTweets(lastStatusId,"7",resultListener, errorListener, errorCallback);




    }

    private String errorMessage="";
    private String errorCode="";
    /**
     * Records the server's message and code, then lets the handler show them and reset the footer
     * on its own thread.
     */
    private RequestHelper.ErrorCallback errorCallback = new RequestHelper.ErrorCallback(){
        @Override
        public void onError(ErrorResult result){
            Log.e("pwderror",result.getResult());
            errorMessage=result.getResult();
            errorCode=result.getResultCode();
            handler.sendEmptyMessage(1);
        }
    };

    private Response.ErrorListener errorListener =new Response.ErrorListener(){
        @Override
        public void onErrorResponse(VolleyError error) {

            // Skips all feedback once the fragment is detached from its activity.
            if (getActivity()!=null&&isAdded() ) {
                // A generic network toast is shown only while this request recorded no server
                // error message; loadStatuses clears errorMessage for each request.
                if (errorMessage.equals("")) {
                    Toast.makeText(getActivity(),getActivity().getString(R.string.http_error), Toast.LENGTH_LONG).show();
                    Log.e("volley",error.toString());
                    if (loadMoreText!=null) {
                        loadMoreText.setText("加载更多");
                    }
                    // When errorMessage is set, resetting the spinners is left to what 1 from
                    // errorCallback.
                    handler.sendEmptyMessage(2);
                }
            }

        }
    };

    /**
     * One listener serves both toolbar buttons and picks the action from the clicked view's id.
     */
    private class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.personal:
                    if (storage.getString("login_id").equals("1")) {
                        // Same login and profile checks as the floating button; a complete profile
                        // opens PersonalWeiBoActivity with personalinfo set to "0".
                        if (userInfo.getAge().equals("")||userInfo.getHeader_url().equals("")||userInfo.getName().equals("")||userInfo.getSex().equals("")) {
                            ToastUtil.showToast(getActivity(), "请完善个人信息");
                            Intent intent = new Intent(getActivity(), MyDataActivity.class);
                            getActivity().startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), PersonalWeiBoActivity.class);
                            intent.putExtra("userinfo", userInfo.getId());
                            intent.putExtra("userinfo", userInfo.getPhone());
                            intent.putExtra("personalinfo", "0");
                            getActivity().startActivity(intent);
                        }
                    } else {
                        ToastUtil.showToast(getActivity(),"请先登录");
                        Intent intent=new Intent();
                        intent.setAction("action_demo_delete2");
                        getActivity().sendBroadcast(intent);

                    }
                    break;
                case R.id.refresh:
                    // Same reset and reload as pull-to-refresh.
                    lastStatusId="0";
                    adapter = new WeiBoAdapter(getActivity(), mainLayout);
                    listView.setAdapter(adapter);
                    loadStatuses();
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i("ImplementFragmet", "onStop_CommunityFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing activity makes handler case 1 ignore errors that arrive later.
        activity = null;
        Log.i("ImplementFragmet", "onDestroy_CommunityFragment");
        // Unregisters the receiver added in registerActionReceiver.
        getActivity().unregisterReceiver(receiver);
    }
    private class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //根据Action进行分支
            String action = intent.getAction();
            if (action.equals(ACTION_IMPROVE_INFO)){
                // Reloading the cached user lets the next button click see the updated profile
                // fields.
                userInfo = (UserInfo) storage.getObject(getActivity(),"userinfos");
            }
            if (action.equals(ACTION_UPDATA)){
                // Both update actions restart the feed from the first page with a fresh adapter.
                lastStatusId="0";
                adapter = new WeiBoAdapter(getActivity(), mainLayout);
                listView.setAdapter(adapter);
                loadStatuses();
            }
            if (action.equals(ACTION_UPDATA_COMMENT)){
                lastStatusId="0";
                adapter = new WeiBoAdapter(getActivity(), mainLayout);
                listView.setAdapter(adapter);
                loadStatuses();
            }

        }
    }
}
