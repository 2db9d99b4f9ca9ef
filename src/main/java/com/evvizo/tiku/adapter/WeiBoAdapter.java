/*
 * Binds a list of status posts to list rows: each row shows author name, avatar, date, text, like
 * and comment counts, and zero to nine pictures in one of three picture layouts. getView fills a
 * recycled row through ViewHolder and wires click handlers that gate most actions behind a cached
 * login flag and a complete profile, then open other screens or call the data repository. Like
 * toggles and deletes go through toggleAttitude and deleteStatus, which show the shared
 * loadingView and share volleyErrorListener and errorCallback. Successful responses update the
 * backing list in place and redraw the list.
 */
package com.evvizo.tiku.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;
import com.evvizo.tiku.R;
import com.evvizo.tiku.TiKu;
import com.evvizo.tiku.AppHelper;
import com.evvizo.tiku.activity.EditWeiBoActivity;
import com.evvizo.tiku.activity.ImagePagerActivity;
import com.evvizo.tiku.activity.MyDataActivity;
import com.evvizo.tiku.activity.PersonalWeiBoActivity;
import com.evvizo.tiku.activity.WeiBoDetailActivity;
import com.evvizo.tiku.constant.Constant;
import com.evvizo.tiku.model.ErrorResult;
import com.evvizo.tiku.model.Result;
import com.evvizo.tiku.model.UserInfo;
import com.evvizo.tiku.model.WeiBoPic;
import com.evvizo.tiku.model.WeiBoStatus;
import com.evvizo.tiku.network.RequestHelper.ErrorCallback;
import com.evvizo.tiku.until.CacheManager;
import com.evvizo.tiku.until.CommonUtil;
import com.evvizo.tiku.until.DateFormatter;
import com.evvizo.tiku.until.ToastUtil;
import com.evvizo.tiku.until.VolleyUility;
import com.evvizo.tiku.widget.CircleImageView;
import com.evvizo.tiku.widget.FontHTTextView;
import com.evvizo.tiku.widget.FontTextView;
import com.evvizo.tiku.widget.LoadingView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WeiBoAdapter extends BaseAdapter {

    private Context context;
    /**
     * Backing list of rows; the first constructor replaces it with the caller's list, the others
     * keep this empty list until addStatuses fills it.
     */
    private List<WeiBoStatus> weiBoStatuses = new ArrayList<WeiBoStatus>();
    /**
     * Scratch lists rebuilt from the current row's holder at the start of each getView; indexes 0,
     * 1 and 2 of pictureLayouts are the one-, four- and nine-picture layouts, and the image lists
     * follow grid cell order. Click listeners capture the status rather than these lists, so
     * refilling them for the next row leaves earlier rows' listeners unaffected.
     */
    private List<LinearLayout> pictureLayouts = new ArrayList<LinearLayout>();
    private List<ImageView> fourImageViews = new ArrayList<ImageView>();
    private List<ImageView> nineImageViews = new ArrayList<ImageView>();

    /**
     * Reassigned by each deleteStatus or toggleAttitude call and dismissed by the response or
     * error path, so it refers to the most recently started request.
     */
    private LoadingView loadingView;
    private RelativeLayout parentLayout;
    private CacheManager cacheUtil;
    private ImageLoader imageLoader;

    /**
     * Last server error message and code, written by errorCallback and read by handler and
     * volleyErrorListener; an empty message means no server error has been recorded.
     */
    private String errorMessage = "";
    private String errorCode = "";
    private UserInfo userInfo;
    /**
     * When false, tapping the avatar does nothing.
     */
    private boolean personalEnabled = true;


    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that constructs the adapter. Message 1 is the only case handled; errorCallback sends it
     * after storing errorMessage and errorCode.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    loadingView.dismiss();
                    ToastUtil.showToast(context, errorMessage);
                    // For these two codes the shared token is cleared and the same broadcast as
                    // the not-logged-in path is sent; any other code only shows the message.
                    if (errorCode.equals("900011") || errorCode.equals("900017")) {

                        Constant.TOKENS = "";
                        Intent i = new Intent();
                        i.setAction("action_demo_delete2");
                        context.sendBroadcast(i);
                    }
                    break;
            }
        }
    };

    /**
     * Uses the caller's list directly as the backing list, so later adds and removals change that
     * same list.
     */
    public WeiBoAdapter(Context context, List<WeiBoStatus> weiBoStatuses) {

        this.context = context;
        this.weiBoStatuses = weiBoStatuses;
        imageLoader = TiKu.getInstance().getDiskImageLoader();
        personalEnabled = true;
    }

    /**
     * Starts with the empty backing list and reads the cached user info once here, so the profile
     * checks in click handlers see the user as it was when the adapter was built.
     */
    public WeiBoAdapter(Context context, RelativeLayout parentLayout) {

        this.context = context;
        this.parentLayout = parentLayout;
        imageLoader = TiKu.getInstance().getDiskImageLoader();
        cacheUtil = CacheManager.getInstance();
        userInfo = (UserInfo) cacheUtil.getObject(context, "userinfos");
    }

    /**
     * Same as the previous constructor, plus the flag that decides whether the avatar opens the
     * author's page.
     */
    public WeiBoAdapter(Context context, boolean personalEnabled, RelativeLayout parentLayout) {

        this.context = context;
        this.parentLayout = parentLayout;
        imageLoader = TiKu.getInstance().getDiskImageLoader();
        cacheUtil = CacheManager.getInstance();
        userInfo = (UserInfo) cacheUtil.getObject(context, "userinfos");

        this.personalEnabled = personalEnabled;
    }


    /**
     * Appends to the backing list and redraws; the backing list must be non-null, which holds for
     * the two list-less constructors.
     */
    public void addStatuses(List<WeiBoStatus> statusList) {

        weiBoStatuses.addAll(statusList);
        notifyDataSetChanged();
    }

    public int getCount() {

        return weiBoStatuses == null ? 0 : weiBoStatuses.size();
    }

    public Object getItem(int position) {

        return weiBoStatuses == null ? null : weiBoStatuses.get(position);
    }

    /**
     * The position doubles as the id, so ids shift when a row is removed.
     */
    public long getItemId(int position) {

        return weiBoStatuses == null ? 0 : position;
    }

    /**
     * Fills one row. Views and the holder are created only when no recycled view is passed; data,
     * visibility and every click listener are reapplied on each call because a recycled row may
     * have shown another status. Listeners capture position and look the status up again when
     * tapped.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {

        final WeiBoStatus status = weiBoStatuses.get(position);

        ViewHolder holder;

        // Picture cell sizes are set only at inflation because they depend only on screen width
        // and the holder keeps the sized views for reuse.
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.shequ_item, parent, false);

            holder = new ViewHolder();
            holder.headerImage = (CircleImageView) convertView.findViewById(R.id.header);
            holder.nameText = (FontHTTextView) convertView.findViewById(R.id.name);
            holder.createdDateText = (FontTextView) convertView.findViewById(R.id.date);
            holder.contentText = (FontTextView) convertView.findViewById(R.id.text);
            holder.attitudesCountText = (FontTextView) convertView.findViewById(R.id.attitutes_count);
            holder.commentCountText = (FontTextView) convertView.findViewById(R.id.comment_count);
            holder.commentButton = (ImageView) convertView.findViewById(R.id.comment);
            holder.attitudesButton = (ImageView) convertView.findViewById(R.id.attituts);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.delete);
            holder.attitudesLayout = (LinearLayout) convertView.findViewById(R.id.attitutll);
            holder.commentLayout = (LinearLayout) convertView.findViewById(R.id.commentll);

            //图片
            holder.layoutOne = (LinearLayout) convertView.findViewById(R.id.ll_one);
            holder.layoutFour = (LinearLayout) convertView.findViewById(R.id.ll_four);
            holder.layoutNine = (LinearLayout) convertView.findViewById(R.id.ll_nine);// 图片
            //设置图片各个状态的尺寸
            holder.oneImage = (ImageView) convertView.findViewById(R.id.one_one);
            // Cells are square with 7 as divisor: the single picture gets 5 parts, a four-grid
            // cell 3 and a nine-grid cell 2. On a 1080-pixel-wide screen, 1080 / 7 = 154, giving
            // 770, 462 and 308 pixels.
            setImageSize(holder.oneImage, 7, 5);

            holder.fourImageOne = (ImageView) convertView.findViewById(R.id.four_one);
            setImageSize(holder.fourImageOne, 7, 3);

            holder.fourImageTwo = (ImageView) convertView.findViewById(R.id.four_two);
            setImageSize(holder.fourImageTwo, 7, 3);

            holder.fourImageThree = (ImageView) convertView.findViewById(R.id.four_three);
            setImageSize(holder.fourImageThree, 7, 3);

            holder.fourImageFour = (ImageView) convertView.findViewById(R.id.four_four);
            setImageSize(holder.fourImageFour, 7, 3);

            holder.nineImageOne = (ImageView) convertView.findViewById(R.id.nine_one);
            setImageSize(holder.nineImageOne, 7, 2);

            holder.nineImageTwo = (ImageView) convertView.findViewById(R.id.nine_two);
            setImageSize(holder.nineImageTwo, 7, 2);

            holder.nineImageThree = (ImageView) convertView.findViewById(R.id.nine_three);
            setImageSize(holder.nineImageThree, 7, 2);
            holder.nineImageFour = (ImageView) convertView.findViewById(R.id.nine_four);
            setImageSize(holder.nineImageFour, 7, 2);
            holder.nineImageFive = (ImageView) convertView.findViewById(R.id.nine_five);
            setImageSize(holder.nineImageFive, 7, 2);
            holder.nineImageSix = (ImageView) convertView.findViewById(R.id.nine_six);
            setImageSize(holder.nineImageSix, 7, 2);
            holder.nineImageSeven = (ImageView) convertView.findViewById(R.id.nine_seven);
            setImageSize(holder.nineImageSeven, 7, 2);
            holder.nineImageEight = (ImageView) convertView.findViewById(R.id.nine_eight);
            setImageSize(holder.nineImageEight, 7, 2);
            holder.nineImageNine = (ImageView) convertView.findViewById(R.id.nine_nine);
            setImageSize(holder.nineImageNine, 7, 2);

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        // Cleared and refilled so the index lookups below reach this row's views, not those of the
        // row drawn before.
        pictureLayouts.clear();
        fourImageViews.clear();
        nineImageViews.clear();

        pictureLayouts.add(holder.layoutOne);
        pictureLayouts.add(holder.layoutFour);
        pictureLayouts.add(holder.layoutNine);

        fourImageViews.add(holder.fourImageOne);
        fourImageViews.add(holder.fourImageTwo);
        fourImageViews.add(holder.fourImageThree);
        fourImageViews.add(holder.fourImageFour);

        nineImageViews.add(holder.nineImageOne);
        nineImageViews.add(holder.nineImageTwo);
        nineImageViews.add(holder.nineImageThree);
        nineImageViews.add(holder.nineImageFour);
        nineImageViews.add(holder.nineImageFive);
        nineImageViews.add(holder.nineImageSix);
        nineImageViews.add(holder.nineImageSeven);
        nineImageViews.add(holder.nineImageEight);
        nineImageViews.add(holder.nineImageNine);


        holder.nameText.setText(weiBoStatuses.get(position).getUser() != null ? weiBoStatuses.get(position).getUser().getScreen_name() : "");
        holder.createdDateText.setText(DateFormatter.format(weiBoStatuses.get(position).getCreated_at()));
        // getText must be non-null here; an empty text hides the text view so it leaves no gap.
        if (!weiBoStatuses.get(position).getText().equals("")) {
            holder.contentText.setVisibility(View.VISIBLE);
            holder.contentText.setText(CommonUtil.decodeUnicodeEscapes(weiBoStatuses.get(position).getText()));
        } else {
            holder.contentText.setVisibility(View.GONE);
        }

        holder.attitudesCountText.setText(String.valueOf(weiBoStatuses.get(position).getAttitudes_count()));
        holder.commentCountText.setText(String.valueOf(weiBoStatuses.get(position).getComments_count()));

        // Falls back to the bundled head image when there is no user or the avatar URL is null or
        // empty. With a URL, the view's tag is set to it before the Volley request, and the
        // listener is bound to that view.
        if (weiBoStatuses.get(position).getUser() != null) {
            if (weiBoStatuses.get(position).getUser().getAvatar_large() != null) {
                if (!weiBoStatuses.get(position).getUser().getAvatar_large().equals("")) {
                    Log.e("---headUrl--", weiBoStatuses.get(position).getUser().getAvatar_large());
                    holder.headerImage.setTag(weiBoStatuses.get(position).getUser().getAvatar_large());
                    imageLoader.get(weiBoStatuses.get(position).getUser().getAvatar_large(), VolleyUility.getTagImageListener(holder.headerImage));
                } else {
                    holder.headerImage.setImageResource(R.drawable.head);
                }
            } else {
                holder.headerImage.setImageResource(R.drawable.head);
            }

        } else {
            holder.headerImage.setImageResource(R.drawable.head);
        }


        // Status 0 shows the unliked icon and 1 the liked icon; any other value leaves the icon as
        // the recycled view had it.
        if (weiBoStatuses.get(position).getAttitudes_status() == 0) {

            holder.attitudesButton.setImageResource(R.drawable.timeline_icon_unlike);
        } else if (weiBoStatuses.get(position).getAttitudes_status() == 1) {

            holder.attitudesButton.setImageResource(R.drawable.timeline_icon_like);
        }


        //图片加载
        if (status.getPics() == null || status.getPics().size() == 0) {
            pictureLayouts.get(0).setVisibility(View.GONE);
            pictureLayouts.get(1).setVisibility(View.GONE);
            pictureLayouts.get(2).setVisibility(View.GONE);
        }

        if (status.getPics() != null && status.getPics().size() == 1) {
            pictureLayouts.get(0).setVisibility(View.VISIBLE);

            pictureLayouts.get(1).setVisibility(View.GONE);
            pictureLayouts.get(2).setVisibility(View.GONE);
            // The single picture goes through the Volley disk image loader with its tag set first,
            // while both grids below load through Glide.
            holder.oneImage.setTag(status.getPics().get(0).getBmiddle().getUrl());
            imageLoader.get(status.getPics().get(0).getBmiddle().getUrl(), VolleyUility.getTagImageListener(holder.oneImage));
            //单个图片放大
            holder.oneImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    openImagePager(0, status.getPics());
                }
            });
        }

        // Example with two pictures: the loop fills cells 0 and 1 and leaves num at 2, then the
        // while loop hides cells 2 and 3 so pictures from a recycled row do not stay visible.
        if (status.getPics() != null && (status.getPics().size() == 2 || status.getPics().size() == 4)) {
            pictureLayouts.get(1).setVisibility(View.VISIBLE);

            pictureLayouts.get(0).setVisibility(View.GONE);
            pictureLayouts.get(2).setVisibility(View.GONE);

            int num = 0;
            for (int i = 0; i < status.getPics().size(); i++) {
                num++;
                // finalI copies the loop index so the listener can capture it and open the pager
                // at that picture.
                final int finalI = i;
                fourImageViews.get(i).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        openImagePager(finalI, status.getPics());
                    }
                });


                fourImageViews.get(i).setVisibility(View.VISIBLE);
                // Glide is only called when context is non-null.
                if (context != null) {
                    Glide.with(context)
                            .load(status.getPics().get(i).getBmiddle().getUrl())
                            .placeholder(R.drawable.loading)
                            .error(R.drawable.error)
                            .into(fourImageViews.get(i));
                }

            }
            while (num < 4) {
                fourImageViews.get(num).setVisibility(View.GONE);
                num++;
            }
        }

        if (status.getPics() != null && (status.getPics().size() == 3 || status.getPics().size() > 4)) {
            pictureLayouts.get(2).setVisibility(View.VISIBLE);
            pictureLayouts.get(1).setVisibility(View.GONE);
            pictureLayouts.get(0).setVisibility(View.GONE);


            int num = 0;
            // Only nine cells exist, so the count is capped. Example with 12 pictures: cells 0 to
            // 8 show the first nine, num ends at 9 and nothing is hidden; tapping a cell still
            // passes all 12 pictures to the pager.
            int shownCount = status.getPics().size() > 9 ? 9 : status.getPics().size();
            for (int i = 0; i < shownCount; i++) {
                num++;
                final int finalI = i;
                nineImageViews.get(i).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        openImagePager(finalI, status.getPics());
                    }
                });
                nineImageViews.get(i).setVisibility(View.VISIBLE);
                if (context != null) {
                    Glide.with(context)
                            .load(status.getPics().get(i).getBmiddle().getUrl())
                            .placeholder(R.drawable.loading)
                            .error(R.drawable.error)
                            .into(nineImageViews.get(i));
                }
            }
            // Hides the unused cells; with 5 pictures, cells 5 to 8 are hidden.
            while (num < 9) {
                nineImageViews.get(num).setVisibility(View.GONE);
                num++;
            }
        }


        final ViewHolder currentHolder = holder;//解决局部内部类使用外部变量问题
        holder.attitudesLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Login gate repeated in the like, comment, avatar and delete handlers: unless the
                // cached login_id is "1", a prompt is shown and the same broadcast that handler
                // sends for the two listed error codes goes out.
                if (!cacheUtil.getString("login_id").equals("1")) {
                    ToastUtil.showToast(context, "请先登录");
                    Intent i = new Intent();
                    i.setAction("action_demo_delete2");
                    context.sendBroadcast(i);
                    return;
                }

                // Profile gate: if any of age, avatar URL, name or sex in the cached user info is
                // empty, the user is sent to MyDataActivity instead. userInfo and these four
                // fields must be non-null for the check to run.
                if (userInfo.getAge().equals("") || userInfo.getHeader_url().equals("") || userInfo.getName().equals("") || userInfo.getSex().equals("")) {
                    ToastUtil.showToast(context, "请完善个人信息");
                    Intent intent = new Intent(context, MyDataActivity.class);
                    context.startActivity(intent);
                    return;
                }

                // The flag passed is empty when the status is currently 0 and "1" when it is 1;
                // any other status sends no request. Local state only flips after a success
                // response.
                if (weiBoStatuses.get(position).getAttitudes_status() == 0) {

                    toggleAttitude(position, currentHolder.attitudesButton, "", currentHolder.attitudesCountText);
                } else if (weiBoStatuses.get(position).getAttitudes_status() == 1) {

                    toggleAttitude(position, currentHolder.attitudesButton, "1", currentHolder.attitudesCountText);
                }
            }
        });

        holder.commentLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!cacheUtil.getString("login_id").equals("1")) {
                    ToastUtil.showToast(context, "请先登录");
                    Intent i = new Intent();
                    i.setAction("action_demo_delete2");
                    context.sendBroadcast(i);
                    return;
                }

                if (userInfo.getAge().equals("") || userInfo.getHeader_url().equals("") || userInfo.getName().equals("") || userInfo.getSex().equals("")) {
                    ToastUtil.showToast(context, "请完善个人信息");
                    Intent intent = new Intent(context, MyDataActivity.class);
                    context.startActivity(intent);
                    return;
                }

                // Opens the editor with tag "1" and the id of the status in this row.
                Intent intent = new Intent(context, EditWeiBoActivity.class);
                intent.putExtra("tag", "1");
                intent.putExtra("id", weiBoStatuses.get(position).getId());
                context.startActivity(intent);
            }
        });

        holder.headerImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checked before the login gate, so with personalEnabled false the tap is ignored
                // whether or not the user is logged in.
                if (!personalEnabled) {
                    return;
                }

                if (!cacheUtil.getString("login_id").equals("1")) {
                    ToastUtil.showToast(context, "请先登录");
                    Intent i = new Intent();
                    i.setAction("action_demo_delete2");
                    context.sendBroadcast(i);
                    return;
                }

                if (userInfo.getAge().equals("") || userInfo.getHeader_url().equals("") || userInfo.getName().equals("") || userInfo.getSex().equals("")) {
                    ToastUtil.showToast(context, "请完善个人信息");
                    Intent intent = new Intent(context, MyDataActivity.class);
                    context.startActivity(intent);
                    return;
                }

                // Passes the author's screen name, or an empty string when the status has no user,
                // plus the object returned by getAuthor.
                Intent intent = new Intent(context, PersonalWeiBoActivity.class);
                intent.putExtra("personalinfo", "1");
                intent.putExtra("username", weiBoStatuses.get(position).getUser() != null ? weiBoStatuses.get(position).getUser().getScreen_name() : "");
                intent.putExtra("userinfo", weiBoStatuses.get(position).getAuthor());
                context.startActivity(intent);
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!cacheUtil.getString("login_id").equals("1")) {
                    ToastUtil.showToast(context, "请先登录");
                    Intent i = new Intent();
                    i.setAction("action_demo_delete2");
                    context.sendBroadcast(i);
                    return;
                }

                if (userInfo.getAge().equals("") || userInfo.getHeader_url().equals("") || userInfo.getName().equals("") || userInfo.getSex().equals("")) {
                    ToastUtil.showToast(context, "请完善个人信息");
                    Intent intent = new Intent(context, MyDataActivity.class);
                    context.startActivity(intent);
                    return;
                }

                // Delete is offered only when the status author's id equals the cached user's id;
                // for other rows, and rows without a user, the tap does nothing.
                if (weiBoStatuses.get(position).getUser() != null && weiBoStatuses.get(position).getUser().getId().equals(userInfo.getId())) {

                    showDeleteDialog(position, parentLayout);
                }
            }
        });


        // Tapping elsewhere on the row opens the detail screen; the cast to Serializable requires
        // WeiBoStatus to implement it, or it throws when tapped.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, WeiBoDetailActivity.class);
                intent.putExtra("detail", (Serializable) weiBoStatuses.get(position));
                context.startActivity(intent);
            }
        });

        return convertView;
    }


    /**
     * Sets width and height to screen width / size * num. The integer division runs first, so the
     * result is a multiple of num and can fall a few pixels short of the exact fraction. The
     * view's layout params must be LinearLayout.LayoutParams for the cast to succeed.
     */
    private void setImageSize(ImageView imageView, int size, int num) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        params.width = CommonUtil.getScreenWidth(context) / size * num;
        params.height = CommonUtil.getScreenWidth(context) / size * num;
        imageView.setLayoutParams(params);
    }

    /**
     * Holds a row's child views after inflation so recycled rows skip findViewById; stored as the
     * row view's tag.
     */
    public final class ViewHolder {

        public CircleImageView headerImage;//头像
        public FontHTTextView nameText;//昵称
        public FontTextView createdDateText;//发布时间
        public FontTextView contentText;//文字内容
        public FontTextView attitudesCountText;
        public FontTextView commentCountText;
        public ImageView commentButton;
        public ImageView attitudesButton;
        public ImageView deleteButton;
        public LinearLayout attitudesLayout;
        public LinearLayout commentLayout;

        public LinearLayout layoutOne;
        public LinearLayout layoutFour;
        public LinearLayout layoutNine;

        public ImageView oneImage;

        public ImageView fourImageOne;
        public ImageView fourImageTwo;
        public ImageView fourImageThree;
        public ImageView fourImageFour;
        public ImageView nineImageOne;
        public ImageView nineImageTwo;
        public ImageView nineImageThree;
        public ImageView nineImageFour;
        public ImageView nineImageFive;
        public ImageView nineImageSix;
        public ImageView nineImageSeven;
        public ImageView nineImageEight;
        public ImageView nineImageNine;

    }

    /**
     * Asks for confirmation; only the button created with setNegativeButton, labelled with
     * R.string.ok, calls deleteStatus, while the other just closes the dialog.
     */
    private void showDeleteDialog(final int position, final RelativeLayout parentLayout) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("是否删除");

        builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                // 取消
            }
        });

        builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                deleteStatus(position, parentLayout);
                // 确定
            }
        });
        builder.create().show();
    }

    /**
     * Shows a loading view in parentLayout and asks the repository to remove the status by id with
     * the current token; failures go to volleyErrorListener or errorCallback.
     */
    private void deleteStatus(final int position, final RelativeLayout parentLayout) {

        loadingView = new LoadingView(parentLayout, context, "正在删除", false);
        Response.Listener listener = new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleDeleteResult((Result) response);
            }

            private void handleDeleteResult(Result result) {

                loadingView.dismiss();
                // Only result code "200" changes state: it broadcasts the comment update action,
                // removes the row at the position captured when the dialog opened and redraws. Any
                // other code only dismisses the loading view.
                if (result.getResultcode().equals("200")) {

                    ToastUtil.showToast(context, "删除成功");
                    if (context != null) {
                        Intent intent = new Intent();
                        intent.setAction("action_updata_comment");
                        context.sendBroadcast(intent);
                    }
                    weiBoStatuses.remove(position);
                    notifyDataSetChanged();
                }
            }
        };

        AppHelper.getInstance().getDataRepository().removeTweet(weiBoStatuses.get(position).getId(), Constant.TOKENS, listener, volleyErrorListener, errorCallback);
    }

    /**
     * Sends a like toggle for the status at position and flips local state on success. Example:
     * status 0 with count 5 becomes status 1, count 6 and the liked icon; from there a second
     * toggle returns to 0 and 5. The shown count is taken from the model, not from the text view.
     */
    private void toggleAttitude(final int position, final ImageView attitudeImage, final String likedFlag, final FontTextView attitudesCountText) {

        loadingView = new LoadingView(parentLayout, context, "请稍等", false);
        Response.Listener listener = new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleAttitudeResult((Result) response);
            }

            private void handleAttitudeResult(Result result) {

                loadingView.dismiss();
                if (result.getResultcode().equals("200")) {

                    Integer.parseInt(attitudesCountText.getText().toString());
                    if (weiBoStatuses.get(position).getAttitudes_status() == 0) {

                        weiBoStatuses.get(position).setAttitudes_status(1);
                        weiBoStatuses.get(position).setAttitudes_count(weiBoStatuses.get(position).getAttitudes_count() + 1);
                        attitudeImage.setImageResource(R.drawable.timeline_icon_like);
                    } else if (weiBoStatuses.get(position).getAttitudes_status() == 1) {

                        weiBoStatuses.get(position).setAttitudes_status(0);
                        weiBoStatuses.get(position).setAttitudes_count(weiBoStatuses.get(position).getAttitudes_count() - 1);

                        attitudeImage.setImageResource(R.drawable.timeline_icon_unlike);
                    }

                    attitudesCountText.setText(String.valueOf(weiBoStatuses.get(position).getAttitudes_count()));
                }
            }
        };
        AppHelper.getInstance().getDataRepository().attitudeTweet(weiBoStatuses.get(position).getId(), Constant.TOKENS, likedFlag, listener, volleyErrorListener, errorCallback);
    }

    /**
     * Collects every picture's getOriginal URL in order and opens the pager at index, while the
     * rows themselves load getBmiddle URLs. The ArrayList is passed as a Serializable extra with
     * the start index.
     */
    private void openImagePager(int index, List<WeiBoPic> pics) {

        List<String> images = new ArrayList<String>();

        for (WeiBoPic weiBoPic : pics) {

            images.add(weiBoPic.getOriginal().getUrl());
        }

        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra("image_urls", (Serializable) images);
        intent.putExtra("image_index", index);
        context.startActivity(intent);
    }

    /**
     * Shared by both repository calls the adapter makes.
     */
    private Response.ErrorListener volleyErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(final VolleyError error) {

            // Network errors are shown only if no server error message has been recorded for this
            // request. The message is cleared here, so later network errors still dismiss the
            // loading view.
            if (errorMessage.equals("")) {

                loadingView.dismiss();
                Toast.makeText(context, context.getString(R.string.http_error), Toast.LENGTH_LONG).show();
                Log.e("volley", error.toString());
            }
            errorMessage = "";
        }
    };

    /**
     * Stores the server message and code, then posts message 1 so the dismissal and toast run in
     * handler on its looper thread. errorMessage stays set until volleyErrorListener resets it.
     */
    private ErrorCallback errorCallback = new ErrorCallback() {
        @Override
        public void onError(ErrorResult errorResult) {
            Log.e("pwderror", errorResult.getResult());
            errorMessage = errorResult.getResult();
            errorCode = errorResult.getResultCode();
            handler.sendEmptyMessage(1);
        }
    };
}
