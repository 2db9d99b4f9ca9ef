/*
 * Shows a paged list of videos for one directory, taken first from Constant.videoDirecs and later
 * from a selection result. onCreateView inflates the views and, on API 23 and up, waits for
 * storage permission before it loads the first directory. setupList installs a fresh adapter and
 * swipe listeners, and all three of its paths go through requestVideos, which asks for page
 * pageNum in pages of 7. A "200" response advances pageNum, appends rows and posts message 2 to
 * stop the spinners. A server error stores its text and code and posts message 1, and the Volley
 * error listener toasts only when no server error was stored for the request.
 */
package com.evvizo.tiku.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evvizo.tiku.AppHelper;
import com.evvizo.tiku.R;
import com.evvizo.tiku.activity.VideoSelectActivity;
import com.evvizo.tiku.adapter.VideoAdapter;
import com.evvizo.tiku.constant.Constant;
import com.evvizo.tiku.model.ErrorResult;
import com.evvizo.tiku.model.VideoDirec;
import com.evvizo.tiku.model.VideoListResult;
import com.evvizo.tiku.network.RequestHelper;
import com.evvizo.tiku.until.CacheManager;
import com.evvizo.tiku.until.CommonUtil;
import com.evvizo.tiku.until.ToastUtil;
import com.evvizo.tiku.widget.VerticalSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class VideoClassifyFragment extends Fragment {
    private ListView listView;
    private VideoAdapter listAdapter;
    private View rootView;
    private VerticalSwipeRefreshLayout swipeContainer;
    private TextView loadMoreText;
    private ProgressBar loadProgress;
    private ImageView selectButton;
    /**
     * directId and directName are sent with every request and stay empty until loadFirstDirec or a
     * selection result sets them.
     */
    private String directId = "";
    private String directName = "";
    /**
     * Zero-based index of the next page to request. It is reset to 0 for a new directory or a
     * refresh and grows only on a "200" response, so after two successful loads it is 2.
     */
    private int pageNum = 0;
    RelativeLayout parentView;
    RelativeLayout toolbar;
    List<VideoDirec> videoList;
    //子类集合的总集合
    List<List<VideoDirec>> subclassLists = new ArrayList<>();
    boolean loading = false;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on resultCode, not requestCode; code 2 carries the chosen VideoDirec under
        // "videoListInfo".
        switch (resultCode) {
            case 2:
                if (data != null && data.getSerializableExtra("videoListInfo") != null) {
                    VideoDirec videoDirec = (VideoDirec) data.getSerializableExtra("videoListInfo");
                    // listAdapter exists only once setupList has run, so a selection that arrives
                    // before the first load is ignored.
                    if (listAdapter != null) {
                        // Old rows are cleared and the page is reset before the new directory's id
                        // and name are set, so the reload starts at page 0.
                        listAdapter.clearVideos();
                        pageNum = 0;
                        directId = videoDirec.getId();
                        directName = videoDirec.getName();
                        setupList();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Fields outlive the view, so the page counter is reset whenever the view is rebuilt.
        pageNum = 0;
        rootView = inflater.inflate(R.layout.fragment_video, container, false);
        toolbar = (RelativeLayout) rootView.findViewById(R.id.toolbar);
        if (CommonUtil.isLargeScreen(getActivity())) {
            toolbar.setLayoutParams(
                    (new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            CommonUtil.dipToPx(
                                    getActivity(), 60.0F))));
        }
        parentView = (RelativeLayout) rootView.findViewById(R.id.parentView);
        selectButton = (ImageView) rootView.findViewById(R.id.select);
        setupSelectButton();
        listView = (ListView) rootView.findViewById(R.id.listview);
        View emptyView = rootView.findViewById(R.id.empty_view);
        listView.setEmptyView(emptyView);
        // getString must return non-null here. Any login id other than "1" sends the
        // action_demo_delete2 broadcast, which the error handler also sends.
        String id = CacheManager.getInstance().getString("login_id");
        if (!id.equals("1")) {
            Intent intent = new Intent();
            intent.setAction("action_demo_delete2");
            getActivity().sendBroadcast(intent);
        }
        // Storage permission is requested at run time only from API 23; below that the first
        // directory loads at once.
        if (Build.VERSION.SDK_INT >= 23) {
            checkPermissionAndLoad();
        } else {
            // With no cached directories nothing is requested and the list shows its empty view.
            if (Constant.videoDirecs.size() > 0) {
                loadFirstDirec(Constant.videoDirecs, Constant.videoDirecs);
            }
        }
        return rootView;
    }

    private void setupSelectButton() {
        selectButton.setOnClickListener(new SelectClickListener());
    }

    private class SelectClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.select:
                    if (Constant.videoDirecs.size() > 0) {
                        Intent intent = new Intent(getActivity(), VideoSelectActivity.class);
                        // The activity starts the picker, so the result with request code 4
                        // reaches the activity's onActivityResult first.
                        getActivity().startActivityForResult(intent, 4);
                    } else {
                        ToastUtil.showToast(getActivity(), "无视频列表信息，请先检查网络是否正常并关闭应用重新打开");
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * 初始化加载视频直径分类返回的列表内容
     * @param videoDirecs
     */
    private void loadFirstDirec(List<VideoDirec> videoDirecs, List<VideoDirec> classNames) {
        // directIndex is never reassigned in this class, so the first directory is the one loaded.
        directId = videoDirecs.get(directIndex).getId();
        directName = videoDirecs.get(directIndex).getName();
        setupList();
    }
    int debugCount = 0;
    int directIndex = 0;
    int unusedIndex = 0;


    /**
     * Tracks how many levels resolveSubclass has gone down across its recursive calls; it goes
     * back to 0 when the target depth is reached.
     */
    int subclassDepth = 0;
    /**
     * 递归子类分类数据
     */
    private List<VideoDirec> resolveSubclass(List<VideoDirec> direcs, int depth) {
        VideoDirec direc;
        Log.e("h",debugCount +"");
        if (depth == 0) {
            videoList = direcs;
        } else if (subclassDepth < depth) {
            subclassDepth++;
            // Reads the first child only for the log line; it throws if the first entry has no
            // subclasses.
            direc = direcs.get(0).getSubclass().get(0);
            Log.e("LLL",direc.getFile_num());
            videoList = direcs.get(0).getSubclass();
            direcs = videoList;
            resolveSubclass(direcs,depth);
        } else {
            subclassDepth = 0;
        }
        return videoList;
    }

    private void setupList() {
        // Each call replaces the adapter, which drops any rows shown before.
        listAdapter = new VideoAdapter(getActivity(), parentView);
        listView.setAdapter(listAdapter);
        swipeContainer = (VerticalSwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        swipeContainer.setRefreshing(true);
        swipeContainer.setColorSchemeResources(
                android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh starts again at page 0 with an empty adapter before it
                // requests.
                pageNum = 0;
                listAdapter = new VideoAdapter(getActivity(), parentView);
                listView.setAdapter(listAdapter);
                requestVideos();

            }
        });
        swipeContainer.setOnLoadListener(new VerticalSwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad(View footView) {
                swipeContainer.setLoading(true);
                // The footer views are captured only on the first load-more, so loadMoreText and
                // loadProgress stay null until then, which is why the handlers check for null.
                loadMoreText = (TextView) footView.findViewById(R.id.tv_load_more);
                loadProgress = (ProgressBar) footView.findViewById(R.id.pb_load_progress);
                loadProgress.setVisibility(View.VISIBLE);
                loadMoreText.setText("正在加载");
                requestVideos();
            }
        });
        requestVideos();


    }


    private void requestVideos() {
        swipeContainer.setRefreshing(true);
        // Clearing the message lets errorListener tell whether ErrorCallback already stored a
        // server error for this request.
        errorMessage = "";
        Response.Listener listener =
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        // The raw listener casts the response, so the repository must deliver a
                        // VideoListResult.
                        handleVideoList((VideoListResult) response);
                    }

                    public void handleVideoList(VideoListResult result) {
                        // Only a "200" code advances the page and appends rows; other codes do
                        // nothing in this listener.
                        if (result.getResultcode().equals("200")) {
                            pageNum++;
                            if (loadMoreText != null) {
                                loadMoreText.setText("加载更多");
                            }
                            if (result.getResult().size() > 0) {
                                // Seven is the page size sent in the request, so a full page means
                                // more may follow. With 5 rows the footer shows "暂无更多"; a last
                                // page of exactly 7 rows still shows "加载更多", and the next request
                                // returns none.
                                if (result.getResult().size() == 7) {
                                    if (loadMoreText != null) {
                                        loadMoreText.setText("加载更多");
                                        // loadProgress is set together with loadMoreText in
                                        // onLoad, so it is non-null whenever loadMoreText is.
                                        loadProgress.setVisibility(View.GONE);
                                    }

                                } else {
                                    if (loadMoreText != null) {
                                        loadMoreText.setText("暂无更多");
                                        loadProgress.setVisibility(View.GONE);
                                    }
                                }
                                listAdapter.addVideos(result.getResult());
                            } else {
                                if (loadMoreText != null) {
                                    loadMoreText.setText("暂无更多");
                                    loadProgress.setVisibility(View.GONE);
                                }
                            }

                            // Message 2 stops both the refresh and load-more spinners through
                            // messageHandler.
                            messageHandler.sendEmptyMessage(2);
                        }
                    }

                };
        // Page number and page size go as strings, and the "7" must match the full-page check
        // above.
        AppHelper.getInstance().getDataRepository().getVideoList(directName, directId, String.valueOf(pageNum), "7", listener, errorListener, errorCallback);
    }

    /**
     * Message 1 means a server error stored by errorCallback; message 2 means a request finished,
     * either loaded or after a network error.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // A detached fragment has no activity, so the toast and the broadcast are
                    // skipped; case 2 has no such check.
                    if (getActivity() == null) return;
                    ToastUtil.showToast(getActivity(), errorMessage);
                    if (loadMoreText != null) {
                        loadMoreText.setText("加载更多");
                    }
                    if (loadProgress != null) {
                        loadProgress.setVisibility(View.GONE);
                    }
                    swipeContainer.setLoading(false);
                    swipeContainer.setRefreshing(false);
                    // These two server codes clear Constant.TOKENS and send the same
                    // action_demo_delete2 broadcast used in onCreateView.
                    if (errorCode.equals("900011") || errorCode.equals("900017")) {
                        Constant.TOKENS = "";
                        Intent intent = new Intent();
                        intent.setAction("action_demo_delete2");
                        getActivity().sendBroadcast(intent);
                    }
                    break;

                case 2:
                    if (loadProgress != null) {
                        loadProgress.setVisibility(View.GONE);
                    }
                    swipeContainer.setLoading(false);
                    swipeContainer.setRefreshing(false);
                    break;
                default:
                    break;

            }
        }
    };

    private String errorMessage = "";
    private String errorCode = "";
    /**
     * Keeps the message and code so handler case 1 can read them; requestVideos clears the
     * message for each request.
     */
    private RequestHelper.ErrorCallback errorCallback = new RequestHelper.ErrorCallback() {
        @Override
        public void onError(ErrorResult result) {
            errorMessage = result.getResult();
            errorCode = result.getResultCode();
            messageHandler.sendEmptyMessage(1);
        }

    };

    private Response.ErrorListener errorListener =
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Skips the toast once the fragment has left its activity.
                    if (getActivity() == null || !isAdded()) {
                        return;
                    }
                    // A server error stored for this request was already shown and stopped the
                    // spinner, so no second toast is shown.
                    if (errorMessage.equals("")) {
                        ToastUtil.showToast(getActivity(), getActivity().getString(R.string.http_error));
                        Log.e("volley", error.toString());
                        if (loadMoreText != null) {
                            loadMoreText.setText("加载更多");
                        }


                        // The network-error path stops the spinners through the same message as a
                        // successful load.
                        messageHandler.sendEmptyMessage(2);
                    }
                }
            };


    /**
     * If the permission is held, the first directory loads at once; otherwise it loads only from
     * onRequestPermissionsResult after a grant. Cancelling the explanation dialog leaves the list
     * unloaded until the view is created again.
     */
    private void checkPermissionAndLoad() {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                new AlertDialog.Builder(getActivity())
                        .setMessage(getString(R.string.phone_state_permission_not_write))
                        .setPositiveButton(getString(android.R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Asked through the fragment, so the answer comes back to
                                        // onRequestPermissionsResult here.
                                        requestPermissions(new String[]{
                                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                15);

                                    }
                                }
                        )
                        .setNegativeButton(getString(android.R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }
                        ).show();
            } else {
                // Request code 15 is the one onRequestPermissionsResult matches.
                requestPermissions(new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        15);
            }

        } else {
            if (Constant.videoDirecs.size() > 0) {
                loadFirstDirec(Constant.videoDirecs, Constant.videoDirecs);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 15:
                if (grantResults.length > 0) {
                    // Only the first result, for READ_EXTERNAL_STORAGE, is checked; a denial
                    // leaves the list unloaded.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (Constant.videoDirecs.size() > 0) {
                            loadFirstDirec(Constant.videoDirecs, Constant.videoDirecs);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    private void showCodeDialog() {
        CodeDialogFragment codeDialogFragment = new CodeDialogFragment();
        // Target fragment and request code 3 send the code dialog's result back to this fragment's
        // onActivityResult, and setCancelable(false) blocks Back and outside taps.
        codeDialogFragment.setTargetFragment(this, 3);
        codeDialogFragment.setCancelable(false);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(codeDialogFragment, "CodeDialog.ALERTDIALOG");
        // commitAllowingStateLoss avoids an exception after the state is saved, but the added
        // dialog may be lost if the activity is restored.
        transaction.commitAllowingStateLoss();
    }
}
