/*
 * Shows one status with its author, date, text, counts, pictures and comments, all taken from the
 * WeiBoStatus stored in the fragment arguments by newInstance. bindViews runs once per view
 * creation and sizes the picture cells. loadData then fills every view, both on creation and on
 * each pull-to-refresh. It ends by posting message 1, which stops the refresh spinner. The
 * floating button checks login state and profile completeness before starting the comment editor
 * with request code 0. A RESULT_COMMENT_ADDED reply that reaches onActivityResult places the new
 * comment at the top of a locally kept list.
 */
package com.evvizo.tiku.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.evvizo.tiku.R;
import com.evvizo.tiku.TiKu;
import com.evvizo.tiku.adapter.CommentAdapter;
import com.evvizo.tiku.activity.EditWeiBoActivity;
import com.evvizo.tiku.activity.ImagePagerActivity;
import com.evvizo.tiku.activity.MyDataActivity;
import com.evvizo.tiku.model.UserInfo;
import com.evvizo.tiku.model.WeiBoComment;
import com.evvizo.tiku.model.WeiBoPic;
import com.evvizo.tiku.model.WeiBoStatus;
import com.evvizo.tiku.until.ToastUtil;
import com.evvizo.tiku.until.VolleyUility;
import com.evvizo.tiku.until.DateFormatter;
import com.evvizo.tiku.until.CommonUtil;
import com.evvizo.tiku.until.CacheManager;
import com.evvizo.tiku.widget.CircleImageView;
import com.evvizo.tiku.widget.FontHTTextView;
import com.evvizo.tiku.widget.FontTextView;
import com.evvizo.tiku.widget.ListviewForScrollview;
import com.evvizo.tiku.widget.VerticalSwipeRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WeiBoDetailFragment extends BaseFragment {
    public static final String detailKey = "detail";
    /**
     * Result code the comment editor must return for onActivityResult to treat its data as a new
     * comment.
     */
    public static final int RESULT_COMMENT_ADDED = 6;
    private View rootView;
    private CacheManager cacheManager;
    private UserInfo userInfo;
    private CircleImageView headerImage;
    private FontHTTextView nameText, zanText, commentText;
    private FontTextView dateText;
    private FontTextView contentText;
    private ListviewForScrollview commentList;
    private LinearLayout onePicLayout, fourPicLayout,
            ninePicLayout;
    /**
     * Indexes depend on the order bindViews adds the rows: 0 is the single picture row, 1 the
     * four-cell grid, 2 the nine-cell grid.
     */
    private List<LinearLayout> picRows = new ArrayList<>();
    private ImageView onePicImage, fourImage1, fourImage2, fourImage3, fourImage4,
            nineImage1, nineImage2, nineImage3, nineImage4, nineImage5, nineImage6,
            nineImage7, nineImage8, nineImage9;
    private ScrollView scrollView;
    private List<ImageView> fourPicViews = new ArrayList<>();
    private List<ImageView> ninePicViews = new ArrayList<>();
    private ImageLoader imageLoader;
    private WeiBoStatus status;
    private List<WeiBoComment> comments = new ArrayList<>();
    private VerticalSwipeRefreshLayout refreshLayout;
    private CommentAdapter adapter;
    /**
     * A Handler created without a Looper binds to the thread that creates the fragment. Messages
     * sent from loadData are handled after that method returns, not inside it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // data bound, stop the refresh indicator
                    refreshLayout.setRefreshing(false);
                    break;
            }
        }
    };

    /**
     * The status travels as a Serializable argument under detailKey, and loadData reads it back
     * from there on every call.
     */
    public static WeiBoDetailFragment newInstance(WeiBoStatus status) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(detailKey, status);
        WeiBoDetailFragment fragment = new WeiBoDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_wei_bo_detail, container, false);
        setupToolbar(rootView, getString(R.string.detail), R.id.toolbar);
        bindViews(rootView);
        cacheManager = CacheManager.getInstance();
        userInfo = (UserInfo) cacheManager.getObject(getActivity(), "userinfos");
        refreshLayout = (VerticalSwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        // The first bind happens here, with no gesture. Later binds come from the refresh
        // listener.
        loadData();

        setupFab();
        return rootView;
    }

    @Override
    public void setupToolbar(View rootView, String title, int id) {
        super.setupToolbar(rootView, title, id);
    }

    /**
     * Layout sizes are set once here, before any image is loaded, so Glide draws into cells that
     * already have their final square size.
     */
    private void bindViews(View rootView) {
        scrollView = (ScrollView) rootView.findViewById(R.id.scroll);
        scrollView.scrollTo(0, 20);
        scrollView.smoothScrollTo(0, 20);
        commentText = (FontHTTextView) rootView.findViewById(R.id.comment);
        zanText = (FontHTTextView) rootView.findViewById(R.id.zan);
        commentList = (ListviewForScrollview) rootView.findViewById(R.id.listView);
        headerImage = (CircleImageView) rootView.findViewById(R.id.header);
        nameText = (FontHTTextView) rootView.findViewById(R.id.name);
        dateText = (FontTextView) rootView.findViewById(R.id.date);
        contentText = (FontTextView) rootView.findViewById(R.id.text);
        onePicLayout = (LinearLayout) rootView.findViewById(R.id.ll_one);
        fourPicLayout = (LinearLayout) rootView.findViewById(R.id.ll_four);
        ninePicLayout = (LinearLayout) rootView.findViewById(R.id.ll_nine);
        picRows.add(onePicLayout);
        picRows.add(fourPicLayout);
        picRows.add(ninePicLayout);
        onePicImage = (ImageView) rootView.findViewById(R.id.one_one);
        // Size is screenWidth / 7 * factor. The single picture uses factor 5, the four-grid cells
        // 3 and the nine-grid cells 2. On a 1080-pixel screen that gives 770, 462 and 308.
        resizeImage(onePicImage, 7, 5);
        fourImage1 = (ImageView) rootView.findViewById(R.id.four_one);
        resizeImage(fourImage1, 7, 3);
        fourImage2 = (ImageView) rootView.findViewById(R.id.four_two);
        resizeImage(fourImage2, 7, 3);
        fourImage3 = (ImageView) rootView.findViewById(R.id.four_three);
        resizeImage(fourImage3, 7, 3);
        fourImage4 = (ImageView) rootView.findViewById(R.id.four_four);
        resizeImage(fourImage4, 7, 3);
        nineImage1 = (ImageView) rootView.findViewById(R.id.nine_one);
        resizeImage(nineImage1, 7, 2);
        nineImage2 = (ImageView) rootView.findViewById(R.id.nine_two);
        resizeImage(nineImage2, 7, 2);
        nineImage3 = (ImageView) rootView.findViewById(R.id.nine_three);
        resizeImage(nineImage3, 7, 2);
        nineImage4 = (ImageView) rootView.findViewById(R.id.nine_four);
        resizeImage(nineImage4, 7, 2);
        nineImage5 = (ImageView) rootView.findViewById(R.id.nine_five);
        resizeImage(nineImage5, 7, 2);
        nineImage6 = (ImageView) rootView.findViewById(R.id.nine_six);
        resizeImage(nineImage6, 7, 2);
        nineImage7 = (ImageView) rootView.findViewById(R.id.nine_seven);
        resizeImage(nineImage7, 7, 2);
        nineImage8 = (ImageView) rootView.findViewById(R.id.nine_eight);
        resizeImage(nineImage8, 7, 2);
        nineImage9 = (ImageView) rootView.findViewById(R.id.nine_nine);
        resizeImage(nineImage9, 7, 2);
        // Cell order in these lists is the order pictures are filled in loadData, so picture i
        // always goes to cell i.
        fourPicViews.add(fourImage1);
        fourPicViews.add(fourImage2);
        fourPicViews.add(fourImage3);
        fourPicViews.add(fourImage4);
        ninePicViews.add(nineImage1);
        ninePicViews.add(nineImage2);
        ninePicViews.add(nineImage3);
        ninePicViews.add(nineImage4);
        ninePicViews.add(nineImage5);
        ninePicViews.add(nineImage6);
        ninePicViews.add(nineImage7);
        ninePicViews.add(nineImage8);
        ninePicViews.add(nineImage9);
    }

    /**
     * The listener reads cacheManager, userInfo and status when tapped, so loadData must have run
     * first to set status.
     */
    private void setupFab() {
        final FloatingActionButton commentButton = (FloatingActionButton) rootView.findViewById(R.id.fab_1);
        assert commentButton != null;
        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a stored login_id of exactly "1" counts as logged in. Any other value shows
                // a toast and sends the action_demo_delete2 broadcast.
                if (!cacheManager.getString("login_id").equals("1")) {
                    ToastUtil.showToast(getActivity(), "请先登录");
                    Intent intent = new Intent();
                    intent.setAction("action_demo_delete2");
                    getActivity().sendBroadcast(intent);
                } else if (!userInfo.getAge().equals("") &&
                        !userInfo.getHeader_url().equals("") &&
                        !userInfo.getName().equals("") &&
                        !userInfo.getSex().equals("")) {
                    Intent intent = new Intent(getActivity(), EditWeiBoActivity.class);
                    intent.putExtra("tag", "1");
                    intent.putExtra("id", status.getId());
                    // Request code 0 matches the only case handled in onActivityResult. The result
                    // is started through the activity, so it reaches this fragment only if the
                    // activity passes it on.
                    getActivity().startActivityForResult(intent, 0);
                } else {
                    ToastUtil.showToast(getActivity(), "请完善个人信息");
                    Intent intent = new Intent(getActivity(), MyDataActivity.class);
                    getActivity().startActivity(intent);
                }
            }
        });
    }


    /**
     * A refresh re-reads the same argument object, so it re-binds the stored status rather than
     * asking a server for newer data. Only the avatar is fetched over the network here, and
     * pictures go through Glide.
     */
    private void loadData() {
        imageLoader = TiKu.getInstance().getDiskImageLoader();
        status = (WeiBoStatus) getArguments().getSerializable(detailKey);
        nameText.setText(status.getUser().getScreen_name());
        dateText.setText(DateFormatter.format(status.getCreated_at()));

        // An empty text hides the view entirely instead of leaving a blank line.
        if (!status.getText().equals("")) {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(CommonUtil.decodeUnicodeEscapes(status.getText()));
        } else {
            contentText.setVisibility(View.GONE);
        }

        if (!status.getUser().getAvatar_hd().equals(""))
            imageLoader.get(status.getUser().getAvatar_hd(),
                    VolleyUility.getSimpleImageListener(headerImage));
        commentText.setText(getString(R.string.comment) + "\t" + status.getComments_count());
        zanText.setText(getString(R.string.zan) + "\t" + status.getAttitudes_count());
        // Picture count picks the layout: 1 uses the single row, 2 or 4 the four-grid, 3 or more
        // than 4 the nine-grid. Zero matches no branch, so the rows keep whatever visibility they
        // already had.
        if (status.getPics().size() == 1) {
            picRows.get(0).setVisibility(View.VISIBLE);
            picRows.get(1).setVisibility(View.GONE);
            picRows.get(2).setVisibility(View.GONE);
            // Glide.with needs a live activity. A detached fragment skips the image load but still
            // gets its click listener.
            if (getActivity() != null)
                Glide.with(getActivity())
                        .load(status.getPics().get(0).getBmiddle().getUrl())
                        .placeholder(R.mipmap.icon).error(R.mipmap.ic_launcher)
                        .into(onePicImage);
            onePicImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openImagePager(0, status.getPics());
                }
            });
        }
        // With 2 pictures the loop fills cells 0 and 1, index ends at 2, and the loop below hides
        // cells 2 and 3.
        if (status.getPics().size() == 2 || status.getPics().size() == 4) {
            picRows.get(1).setVisibility(View.VISIBLE);
            picRows.get(0).setVisibility(View.GONE);
            picRows.get(2).setVisibility(View.GONE);
            int index = 0;
            for (int i = 0; i < status.getPics().size(); i++) {
                // A final copy of i is needed for the anonymous listener to capture the position
                // of this cell.
                final int position = i;
                index++;
                fourPicViews.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openImagePager(position, status.getPics());
                    }
                });
                fourPicViews.get(i).setVisibility(View.VISIBLE);
                if (getActivity() != null)
                    Glide.with(getActivity())
                            .load(status.getPics().get(i).getBmiddle().getUrl())
                            .placeholder(R.mipmap.icon).error(R.mipmap.ic_launcher)
                            .into(fourPicViews.get(i));
            }
            // Hiding the unused cells clears any left visible by an earlier bind.
            for (int i = index; i < 4; i++) {
                fourPicViews.get(i).setVisibility(View.GONE);
            }
        }
        if (status.getPics().size() == 3 || status.getPics().size() > 4) {
            picRows.get(2).setVisibility(View.VISIBLE);
            picRows.get(1).setVisibility(View.GONE);
            picRows.get(0).setVisibility(View.GONE);
            int index = 0;
            // The count is capped at 9 because the grid has only nine cells. With 12 pictures
            // cells 0 to 8 are filled, index is 9 and nothing is hidden.
            for (int i = 0; i < (status.getPics().size() > 9 ? 9 : status.getPics().size()); i++) {
                final int position = i;
                index++;
                ninePicViews.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openImagePager(position, status.getPics());
                    }
                });
                ninePicViews.get(i).setVisibility(View.VISIBLE);
                if (getActivity() != null)
                    Glide.with(getActivity())
                            .load(status.getPics().get(i).getBmiddle().getUrl())
                            .placeholder(R.mipmap.icon).error(R.mipmap.ic_launcher)
                            .into(ninePicViews.get(i));
            }
            // With 3 pictures cells 3 to 8 are hidden here.
            for (int i = index; i < 9; i++) {
                ninePicViews.get(i).setVisibility(View.GONE);
            }
        }
        // This adapter wraps the status list directly. The separate comments field is only filled
        // once a new comment comes back.
        adapter = new CommentAdapter(getActivity(), status.getComments());
        commentList.setAdapter(adapter);
        // Posting rather than calling setRefreshing here defers stopping the spinner until after
        // this bind has finished.
        handler.sendEmptyMessage(1);
    }

    /**
     * Width and height get the same value, so the image is square. The integer division comes
     * first, so the remainder of screenWidth / divisor is lost.
     */
    private void resizeImage(ImageView image, int divisor, int factor) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image.getLayoutParams();
        params.width = CommonUtil.getScreenWidth(getActivity()) / divisor * factor;
        params.height = CommonUtil.getScreenWidth(getActivity()) / divisor * factor;
        image.setLayoutParams(params);
    }

    /**
     * Every picture URL is passed, even beyond the nine shown, so the pager can page through all
     * of them. Position sets the starting page. ArrayList is Serializable, which makes the cast
     * valid.
     */
    private void openImagePager(int position, List<WeiBoPic> pictures) {
        List<String> urls = new ArrayList<>();
        for (WeiBoPic pic : pictures) {
            urls.add(pic.getBmiddle().getUrl());
        }
        Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
        intent.putExtra("image_urls", (Serializable) urls);
        intent.putExtra("image_index", position);
        getActivity().startActivity(intent);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_COMMENT_ADDED) {
                    // The status comments are taken in once; each new comment is added on top,
                    // so it appears at the top of the list.
                    WeiBoComment comment = (WeiBoComment) data.getSerializableExtra("weiBoComment");
                    // The copy from the status list happens only while comments is still empty, so
                    // later additions do not duplicate it. A null status list leaves just the new
                    // comment.
                    if (comments.isEmpty() && status.getComments() != null) {
                        for (int i = 0; i < status.getComments().size(); i++) {
                            comments.add(status.getComments().get(i));
                        }
                    }
                    // Inserting at index 0 shifts older entries down. A fresh adapter is then set
                    // on the list view to show the change.
                    comments.add(0, comment);
                    adapter = new CommentAdapter(getActivity(), comments);
                    commentList.setAdapter(adapter);
                }
                break;
        }
    }
}
