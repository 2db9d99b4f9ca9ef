/*
 * Shows a news feed as a paged list with swipe-refresh, a load-more footer and a banner header
 * filled from the same response. Every load goes through loadNews, which asks the data repository
 * for seven items at the current page. Its success listener appends news, refills banners and
 * advances page; the two error callbacks record a server error or toast a network error. Each path
 * ends by posting to handler, which stops the spinners. With Constant.isFromHtml set, an
 * invite-code dialog may appear, and its OK result triggers activateCode.
 */
package com.evvizo.tiku.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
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
import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;
import com.evvizo.tiku.AppHelper;
import com.evvizo.tiku.R;
import com.evvizo.tiku.TiKu;
import com.evvizo.tiku.activity.ZiXunInforActivity;
import com.evvizo.tiku.adapter.NewsAdapter;
import com.evvizo.tiku.constant.Constant;
import com.evvizo.tiku.model.BannerModel;
import com.evvizo.tiku.model.CodeResult;
import com.evvizo.tiku.model.ErrorResult;
import com.evvizo.tiku.model.NewsResult;
import com.evvizo.tiku.network.RequestHelper;
import com.evvizo.tiku.until.CacheManager;
import com.evvizo.tiku.until.CommonUtil;
import com.evvizo.tiku.until.ToastUtil;
import com.evvizo.tiku.widget.VerticalSwipeRefreshLayout;
import com.evvizo.tiku.widget.banners.Banner;
import com.evvizo.tiku.widget.banners.BannerAdapter;

import java.util.ArrayList;
import java.util.List;

public class InformationFragment extends BaseFragment {
    private ImageLoader imageLoader;
    private View headView;
    private ListView listView;
    private NewsAdapter newsAdapter;
    private View footerView;
    private TextView loadMoreText;
    private ProgressBar loadProgress;
    private VerticalSwipeRefreshLayout refreshLayout;
    private Banner banner;
    private List<BannerModel> banners = new ArrayList<BannerModel>();
    private CacheManager prefs;
    /**
     * Next page index sent to the server; reset to 0 on refresh and raised by one after each 200
     * response.
     */
    private int page = 0;
    private RelativeLayout headerLayout;
    private static final int REQUEST_CODE = 2;
    private int divisor=20;//除数
    private int factor=11;//乘数

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_information, container, false);
        Log.i("ImplementFragmet", "onCreateView_InformationFragment");
        headerLayout = (RelativeLayout) view.findViewById(R.id.rel);
        // On large screens the header gets a fixed 60dp height, converted to pixels for the layout
        // params.
        if (CommonUtil.isLargeScreen(getActivity())) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, CommonUtil.dipToPx(getActivity(), 60.0F));
            headerLayout.setLayoutParams(layoutParams);
        }
        prefs = CacheManager.getInstance();
        initViews(inflater, view);
        banner.setOnBannerItemClickListener(new Banner.OnBannerItemClickListener() {
            @Override
            public void onBannerItemClick(int realPosition) {
                Intent intent = new Intent(getActivity(), ZiXunInforActivity.class);
                // realPosition indexes banners directly; the model goes along as an extra, and its
                // content is also put in Constant.contents before the activity starts.
                intent.putExtra("bannerModel", banners.get(realPosition));
                Constant.contents = banners.get(realPosition).getContent();
                startActivity(intent);
            }
        });
        refreshLayout = (VerticalSwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh raises the shared request counter, which the response listener lowers
                // when it is exactly 1.
                TiKu.getRequestCounter().incrementAndGet();
                // Restarting at page 0 with a new, empty adapter drops the old rows, so the
                // reloaded first page does not append to them.
                page = 0;
                newsAdapter = new NewsAdapter(getActivity());
                listView.setAdapter(newsAdapter);
                loadNews();
            }
        });
        refreshLayout.setOnLoadListener(new VerticalSwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad(View view) {
                refreshLayout.setLoading(true);
                // The footer views are looked up only here, from the view passed to onLoad, so
                // loadMoreText and loadProgress stay null until the first load-more; that is why
                // the other code checks them for null.
                loadMoreText=(TextView)view.findViewById(R.id.tv_load_more);
                loadProgress=(ProgressBar)view.findViewById(R.id.pb_load_progress);
                loadProgress.setVisibility(View.VISIBLE);
                loadMoreText.setText("正在加载");
                loadNews();
            }
        });
        // A login_id of "1" shows the invite-code dialog, and any other value sends the
        // action_demo_delete2 broadcast; equals is called on the stored value, so it must not be
        // null here.
        if(Constant.isFromHtml){
            if(prefs.getString("login_id").equals("1")){
                showCodeDialog();
            }else{
                Intent intent=new Intent();
                intent.setAction("action_demo_delete2");
                getActivity().sendBroadcast(intent);
            }
        }

        // Shows the spinner for the first load; handler clears it when the response or an error
        // arrives.
        refreshLayout.setRefreshing(true);
        loadNews();
        return view;
    }

    private void initViews(LayoutInflater inflater, View view) {
        listView = (ListView) view.findViewById(R.id.listview);
        headView = inflater.inflate(R.layout.headview, null, false);
        imageLoader = TiKu.getInstance().getDiskImageLoader();
        banner = (Banner) headView.findViewById(R.id.id_banner);
        //        设置Banner的高度
        ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
        // Integer math: on a 1080px-wide screen this is 1080 / 20 = 54, times 11 = 594px; dividing
        // first truncates, so 1090px also gives 594.
        layoutParams.height = CommonUtil.getScreenWidth(getActivity()) / divisor * factor;
        banner.setLayoutParams(layoutParams);
        banner.init();
        listView.addHeaderView(headView);
        newsAdapter = new NewsAdapter(getActivity());
        listView.setAdapter(newsAdapter);

    }

    private void initBanner() {
        // The adapter is built over the banners field, which loadNews later refills in place.
        BannerAdapter<BannerModel> bannerAdapter = new BannerAdapter<BannerModel>(banners) {
            /**
             * 设置标题
             * @param textView
             * @param data
             */
            @Override
            protected void bindTitle(TextView textView, BannerModel data) {
                textView.setText(data.getTitle());
            }

            /**
             * 加载图片
             * @param imageView
             * @param data
             */
            @Override
            public void bindImage(ImageView imageView, BannerModel data) {
                // Skips images with no or an empty picture list or once the fragment is detached,
                // because Glide.with needs a live activity.
                if (data.getPic() == null||data.getPic().isEmpty()||InformationFragment.this.getActivity()==null) return;
                // Only the first picture of each banner is shown, with loading and error drawables
                // around the Glide request.
                Glide.with(InformationFragment.this.getActivity()).load(data.getPic().get(0)).placeholder(R.drawable.loading).error(R.drawable.error).into(imageView);
            }
        };
        banner.setBannerAdapter(bannerAdapter);
        banner.start();
    }

    //    注册请求失败回调
    private RequestHelper.ErrorCallback errorCallback = new RequestHelper.ErrorCallback() {

        @Override
        public void onError(ErrorResult errorResult) {
            Log.e("pwderror", errorResult.getResult());
            // Both fields are set before the message is posted, so handler case 1 reads this
            // request's values, and a non-empty errorMessage keeps errorListener from adding its
            // own toast.
            errorMessage = errorResult.getResult();
            errorCode = errorResult.getResultCode();
            handler.sendEmptyMessage(1);
        }
    };

    private Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            // The toast shows only while errorMessage is empty; a server error reported for this
            // request has already stopped loading. loadNews clears it for each request.
            if (getActivity() != null && isAdded() && errorMessage.equals("")) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.http_error),
                        Toast.LENGTH_LONG).show();
                Log.e("volley", error.toString());
                if (loadMoreText != null) {
                    loadMoreText.setText("加载更多");
                }
                // Message 2 stops the spinners; without it a failed request would leave refresh or
                // load-more running.
                handler.sendEmptyMessage(2);
            }
        }
    };

    private void loadNews() {
        // Cleared for each request so an error from an earlier load cannot suppress the
        // network-error toast for this one; errorCode keeps its last value.
        errorMessage = "";
        Response.Listener<NewsResult> listener = new Response.Listener<NewsResult>() {

            @Override
            public void onResponse(NewsResult response) {
                // The counter is lowered only when it is exactly 1, so a value above 1 stays
                // unchanged here.
                if (TiKu.getRequestCounter().intValue() == 1) {
                    TiKu.getRequestCounter().decrementAndGet();
                }
                // Only a "200" result advances page; any other code skips both news and banners
                // and just stops the spinners.
                if (response.getResultcode().equals("200")) {
                    page++;
                    if (loadMoreText != null) {
                        loadMoreText.setText("加载更多");
                    }

                    if (response.getResult().getNews().size() > 0) {

                        // Seven is the page size requested below: a full page keeps the load-more
                        // text, while 1 to 6 items, for example 4, mark the last page and show the
                        // no-more text.
                        if (response.getResult().getNews().size() == 7) {
                            if (loadMoreText != null) {
                                loadMoreText.setText("加载更多");
                                loadProgress.setVisibility(View.GONE);
                            }
                        } else {
                            if (loadMoreText != null) {
                                loadMoreText.setText("暂无更多");
                                loadProgress.setVisibility(View.GONE);
                            }
                        }
                        newsAdapter.addNews(response.getResult().getNews());
                    } else {
                        if (loadMoreText != null) {
                            loadMoreText.setText("暂无更多");
                            loadProgress.setVisibility(View.GONE);
                        }
                    }
                    if (response.getResult().getBanners() != null) {

                        // initBanner runs only while banners is still empty, so once a response
                        // has filled it, later responses reuse the adapter and only change its
                        // data.
                        if (banners.size() == 0) {
                            initBanner();
                        }
                        // The list is refilled in place rather than replaced, then
                        // notifyDataChanged tells the banner to redraw from it.
                        banners.clear();
                        banners.addAll(response.getResult().getBanners());
                        banner.notifyDataChanged();
                    }
                }
                handler.sendEmptyMessage(2);
            }
        };
        // Sends page as a string with page size "7"; Volley failures go to errorListener and
        // server error results go to errorCallback.
        AppHelper.getInstance().getDataRepository().getAppNews(String.valueOf(page), "7", listener, errorListener, errorCallback);
    }

    /**
     * Every callback's UI reset runs through here: case 1 is a server error result, case 2 the end
     * of a load, successful or not.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (getActivity() == null) return;
                    ToastUtil.showToast(getActivity(), errorMessage);
                    if (loadMoreText != null) {
                        loadMoreText.setText("加载更多");
                    }
                    if(loadProgress != null) {
                        loadProgress.setVisibility(View.GONE);
                    }
                    refreshLayout.setLoading(false);
                    refreshLayout.setRefreshing(false);
                    // These two codes clear Constant.TOKENS and send the action_demo_delete2
                    // broadcast, the same one used when login_id is not "1".
                    if(errorCode.equals("900011") || errorCode.equals("900017")){
                        Constant.TOKENS = "";
                        Intent intent=new Intent();
                        intent.setAction("action_demo_delete2");
                        getActivity().sendBroadcast(intent);
                    }
                    break;
                case 2:
                    // 数据加载完成
                    if(loadProgress != null) {
                        loadProgress.setVisibility(View.GONE);
                    }
                    refreshLayout.setLoading(false);
                    refreshLayout.setRefreshing(false);
                    break;
            }
        }
    };
    /**
     * Shared by the error callbacks, errorListener and handler: they are written in the callbacks
     * and read later, when the message is handled.
     */
    private String errorMessage = "";
    private String errorCode = "";


    @Override
    public void onStop() {
        super.onStop();
        Log.i("ImplementFragmet", "onStop_InformationFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("ImplementFragmet", "onDestroy_InformationFragment");
    }


    //-----------------------------------------------------------------------------------
    private void showCodeDialog(){
        CodeDialogFragment codeDialogFragment = new CodeDialogFragment();

        // Setting this fragment as target with REQUEST_CODE routes the dialog's result to
        // onActivityResult below; setCancelable(false) means the dialog cannot be dismissed with
        // back or an outside touch.
        codeDialogFragment.setTargetFragment(this, REQUEST_CODE);
        codeDialogFragment.setCancelable(false);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.add(codeDialogFragment, "CodeDialog.ALERTDIALOG");
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("requestCode", String.valueOf(requestCode));
        Log.e("resultCode", String.valueOf(resultCode));
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE) {
                // Only OK results for REQUEST_CODE whose CodeDialog.RESULT extra equals
                // android.R.string.ok run activateCode; a missing extra reads as 0 and does
                // nothing.
                int button = data.getIntExtra("CodeDialog.RESULT", 0);
                if (button == android.R.string.ok)
                    activateCode();
            }
        }
    }

    private void activateCode (){
        Response.Listener<CodeResult> listener = new Response.Listener<CodeResult>() {
            @Override
            public void onResponse(CodeResult response) {
                // Here the result code is compared as the int 200, unlike the string "200" in
                // loadNews; on success the user is told activation worked and to log in again,
                // otherwise the server's result text is shown.
                if (response.getResultcode() == 200){
                    ToastUtil.showToast(getActivity(),"激活成功,请重新登录");
                }
                else {
                    ToastUtil.showToast(getActivity(), response.getResult());
                }
            }
        };

        // Reuses the news error listeners, so a failure here also goes through handler and resets
        // the list's loading state.
        AppHelper.getInstance().getDataRepository().registerInviteCode(listener, errorListener,errorCallback);
    }
}
