/*
 * Shows one user's community posts in a list, fetched seven at a time through the data repository
 * using a cursor id. loadWeiBo sends the request, and its listener appends the posts to the
 * adapter and moves lastId to the id of the last post. Pull-to-refresh resets lastId to "0" and
 * installs a fresh adapter, while pulling past the end requests the next page. The success path
 * and the Volley error path post message 2 to messageHandler, and the error callback posts message
 * 1; both messages stop the refresh and load-more indicators. errorMessage is cleared before every
 * request, so the Volley error listener can tell whether the error callback has already reported
 * the failure.
 */
package com.evvizo.tiku.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evvizo.tiku.AppHelper;
import com.evvizo.tiku.R;
import com.evvizo.tiku.adapter.WeiBoAdapter;
import com.evvizo.tiku.constant.Constant;
import com.evvizo.tiku.model.ErrorResult;
import com.evvizo.tiku.model.WeiBoResult;
import com.evvizo.tiku.model.WeiBoStatus;
import com.evvizo.tiku.network.RequestHelper;
import com.evvizo.tiku.until.ToastUtil;
import com.evvizo.tiku.widget.VerticalSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

// 个人社区微博
public class PersonalWeiBoFragment extends BaseFragment {

    /**
     * Bundle keys that newInstance writes and onCreateView reads back.
     */
    public static final String USER_INFO_ARG = "userinfo";
    public static final String PERSONAL_INFO_ARG = "personalinfo";
    public static final String USERNAME_ARG = "username";

    private String userInfo;
    private String personalInfo;
    /**
     * Paging cursor sent with each request: "0" asks for the first page, and each non-empty page
     * replaces it with the id of its last post.
     */
    private String lastId = "0";
    private ListView listView;
    private WeiBoAdapter adapter;
    private VerticalSwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout mainLayout;
    /**
     * These footer views come from the view passed to onLoad, so they stay null until the first
     * load-more; every use checks loadMoreText for null first.
     */
    private TextView loadMoreText;
    private ProgressBar loadProgress;
    private List<WeiBoStatus> statuses = new ArrayList<>();

    /**
     * 处理子线程发送的Message
     */
    private Handler messageHandler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that constructs the fragment,
        // so callbacks reach the views through these messages.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:  //请求失败
                    // The fragment may already be detached when an error arrives; in that case
                    // nothing is shown and the indicators are left as they are.
                    if (getActivity() == null) return;
                    ToastUtil.showToast(getActivity(), errorMessage);
                    if (loadMoreText != null) {
                        loadMoreText.setText("加载更多");
                    }
                    swipeRefreshLayout.setLoading(false);
                    swipeRefreshLayout.setRefreshing(false);
                    // Only these two server codes also broadcast the "action_demo_delete2" action
                    // through the activity, for receivers registered elsewhere.
                    if (errorCode.equals("900011") || errorCode.equals("900017")) {
                        Intent logout = new Intent();
                        logout.setAction("action_demo_delete2");
                        getActivity().sendBroadcast(logout);
                    }
                    break;
                case 2:  //更新完成
                    // Message 2 only clears both indicators; the footer text has already been set
                    // by whoever sent it.
                    swipeRefreshLayout.setLoading(false);
                    swipeRefreshLayout.setRefreshing(false);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * personalInfo "0" selects the fixed title in onCreateView, otherwise userName is used as the
     * toolbar title.
     */
    public static PersonalWeiBoFragment newInstance(String personalInfo, String userInfo, String userName) {
        PersonalWeiBoFragment fragment = new PersonalWeiBoFragment();
        Bundle args = new Bundle();
        args.putString(PERSONAL_INFO_ARG, personalInfo);
        args.putString(USERNAME_ARG, userName);
        args.putString(USER_INFO_ARG, userInfo);
        fragment.setArguments(args);
        return fragment;
    }

    public PersonalWeiBoFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_personal_wei_bo, container, false);
        // Arguments must come from newInstance; a null personalInfo makes the equals call below
        // throw.
        userInfo = getArguments().getString(USER_INFO_ARG);
        personalInfo = getArguments().getString(PERSONAL_INFO_ARG);
        if (personalInfo.equals("0")) {
            setupToolbar(view, "我的社区", R.id.toolbar);
        } else {
            setupToolbar(view, getArguments().getString(USERNAME_ARG), R.id.toolbar);
        }

        initList(view);

        swipeRefreshLayout = (VerticalSwipeRefreshLayout) view
                .findViewById(R.id.swipe_container);

        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Refresh restarts from the first page: the cursor goes back to "0" and a new
                // empty adapter replaces the old one, so earlier rows are dropped rather than
                // appended to.
                lastId = "0";
                adapter = new WeiBoAdapter(getActivity(), false, mainLayout);
                listView.setAdapter(adapter);
                loadWeiBo();
            }
        });

        swipeRefreshLayout
                .setOnLoadListener(new VerticalSwipeRefreshLayout.OnLoadListener() {
                    @Override
                    public void onLoad(View view) {

                        // The view handed to onLoad is the footer; its text and progress bar are
                        // cached in fields for the response listener to update.
                        swipeRefreshLayout.setLoading(true);
                        loadMoreText = (TextView) view.findViewById(R.id.tv_load_more);
                        loadProgress = (ProgressBar) view.findViewById(R.id.pb_load_progress);
                        loadProgress.setVisibility(View.VISIBLE);
                        loadMoreText.setText("正在加载");
                        loadWeiBo();
                    }
                });


        // The first page is requested as soon as the view is built.
        loadWeiBo();

        return view;
    }

    private void loadWeiBo() {
        // The spinner is shown for every request, including load-more, and is cleared only by
        // message 1 or 2.
        swipeRefreshLayout.setRefreshing(true);
        // Cleared so errorListener can tell whether errorCallback reported this particular
        // request.
        errorMessage = "";
        Response.Listener responseListener = new Response.Listener<WeiBoResult>() {

            @Override
            public void onResponse(WeiBoResult response) {

                if (response.getResultcode().equals("200")) {


                    Log.e("---1111WeiBo----", "" + response.getResult().getStatuses().size());
                    if (loadMoreText != null) {
                        loadMoreText.setText("加载更多");
                    }
                    if (response.getResult().getStatuses().size() > 0) {

                        // The page size sent is "7", so a full page of 7 means more may follow and
                        // the footer invites another load. A shorter page, for example 3 posts,
                        // means the end was reached, and the footer shows "暂无数据"; the posts are
                        // still added below in both cases.
                        if (response.getResult().getStatuses().size() == 7) {

                            statuses.addAll(response.getResult().getStatuses());
                            if (loadMoreText != null) {
                                loadMoreText.setText("加载更多");
                                loadProgress.setVisibility(View.GONE);
                            }
                        } else {

                            if (loadMoreText != null) {
                                loadMoreText.setText("暂无数据");
                                loadProgress.setVisibility(View.GONE);
                            }
                        }
                        adapter.addStatuses(response.getResult().getStatuses());
                        // The last post's id becomes the cursor; a page ending with id "105" makes
                        // the next load-more ask from "105".
                        lastId = response.getResult().getStatuses().get(response.getResult().getStatuses().size() - 1).getId();
                    } else {

                        if (loadMoreText != null) {
                            loadMoreText.setText("暂无数据");
                            loadProgress.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // A non-200 result code shows the result as a toast; the message 2 sent below
                    // still stops the indicators.
                    ToastUtil.showToast(getActivity(), String.valueOf(response.getResult()));
                }
                messageHandler.sendEmptyMessage(2);
            }
        };
        // The arguments are the cursor, the token, the page size as a string and userInfo, which
        // selects whose posts are fetched; failures go to errorListener or errorCallback.
        AppHelper.getInstance().getDataRepository().getUserTweets(lastId, Constant.TOKENS, "7", userInfo, responseListener, errorListener, errorCallback);

    }

    private void initList(View view) {
        listView = (ListView) view.findViewById(R.id.listview);
        mainLayout = (RelativeLayout) view.findViewById(R.id.rl_main);
        adapter = new WeiBoAdapter(getActivity(), false, mainLayout);
        // The adapter field is reassigned on every refresh, so it always points at the adapter the
        // list is showing.
        listView.setAdapter(adapter);
    }

    /**
     * Shared with the callbacks: errorCallback fills both fields, and the handler reads them for
     * the toast and the code check.
     */
    private String errorMessage = "";
    private String errorCode = "";

    private RequestHelper.ErrorCallback errorCallback = new RequestHelper.ErrorCallback() {
        @Override
        public void onError(ErrorResult errorResult) {
            Log.e("pwderror", errorResult.getResult());
            errorMessage = errorResult.getResult();
            errorCode = errorResult.getResultCode();// 获取错误码
            messageHandler.sendEmptyMessage(1);
        }
    };

    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // The generic network toast appears only while the fragment is attached and
            // errorCallback has left errorMessage empty; message 2 then stops the indicators.
            if (getActivity() != null && isAdded() && errorMessage.equals("")) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.http_error),
                        Toast.LENGTH_LONG).show();
                Log.e("volley", error.toString());

                if (loadMoreText != null) {
                    loadMoreText.setText("加载更多");
                }
                messageHandler.sendEmptyMessage(2);
            }
        }
    };
}
