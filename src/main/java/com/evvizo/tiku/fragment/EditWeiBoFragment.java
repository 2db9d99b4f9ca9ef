package com.evvizo.tiku.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evvizo.tiku.AppHelper;
import com.evvizo.tiku.R;
import com.evvizo.tiku.adapter.PhotoAdapter;
import com.evvizo.tiku.activity.AlbumActivity;
import com.evvizo.tiku.constant.Constant;
import com.evvizo.tiku.model.ErrorResult;
import com.evvizo.tiku.model.Result;
import com.evvizo.tiku.model.UserInfo;
import com.evvizo.tiku.model.WeiBoComment;
import com.evvizo.tiku.model.WeiBoCommentUser;
import com.evvizo.tiku.network.RequestHelper.ErrorCallback;
import com.evvizo.tiku.until.AppStorageUtil;
import com.evvizo.tiku.until.CacheManager;
import com.evvizo.tiku.until.CommonUtil;
import com.evvizo.tiku.until.ToastUtil;
import com.evvizo.tiku.widget.FontEditText;
import com.evvizo.tiku.widget.LoadingView;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Relies on BaseFragment for setupToolbar and showMenu, whose returned view acts as the send
 * button.
 */
public class EditWeiBoFragment extends BaseFragment {

    /**
     * Argument keys read in onCreateView: KEY_TAG holds the mode ("0" new post, "1" comment) and
     * KEY_ID holds the id of the post being commented on.
     */
    public static final String KEY_TAG = "tag";
    public static final String KEY_ID = "id";
    private ImageView addPhotoButton;
    private GridView photoGrid;
    /**
     * Request codes for the hosting activity's startActivityForResult; the album and camera
     * results reach onActivityResult below under these codes.
     */
    public static final int REQUEST_CAMERA = 1;
    public static final int REQUEST_ALBUM = 2;
    /**
     * Result code from the album screen that onActivityResult takes as confirming
     * Constant.newUrls; any other album result rolls newUrls back to selectedPhotos.
     */
    public static final int RESULT_ALBUM_DONE = 3;
    private Uri photoUri;
    private PhotoAdapter photoAdapter;
    private View rootView;
    private FontEditText contentEdit;
    private ImageUploadTask uploadTask;
    private SendWeiBoTask sendTask;
    /**
     * Paths shown in the grid; rebuilt from Constant.newUrls on each camera or album result, and
     * counted by the empty-post check.
     */
    private List<String> photoPaths = new ArrayList<>();
    /**
     * Target file of the latest camera shot; written to the saved state so onActivityResult can
     * still find it after the activity is recreated.
     */
    private File cameraFile;
    /**
     * Last confirmed selection, mapping each path to itself. It caps camera shots at nine,
     * restores Constant.newUrls when the album is cancelled, and is the set of photos that gets
     * recompressed and uploaded.
     */
    private Map<String, String> selectedPhotos = new HashMap<>();
    private String mode;
    private String weiboId;
    public static final String KEY_COMMENT = "comment";
    private RelativeLayout mainLayout;
    private LoadingView loadingView;
    private CacheManager cacheManager;
    private UserInfo userInfo;
    /**
     * Handler bound to the looper of the thread that constructs the fragment. Message 1 reports a
     * server error recorded by errorCallback; message 2 redraws the grid after an activity result.
     */
    Handler resultHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The message can arrive after the fragment has left its activity; returning
                    // early avoids using a null activity.
                    if (getActivity() == null) return;
                    loadingView.dismiss();
                    ToastUtil.showToast(getActivity(), errorMessage);
                    deleteTempFiles();
                    // These two server codes also clear the global token and send the
                    // "action_demo_delete2" broadcast to whatever receivers listen for it.
                    if (errorCode.equals("900011") || errorCode.equals("900017")) {
                        Constant.TOKENS = "";
                        Intent intent = new Intent();
                        intent.setAction("action_demo_delete2");
                        getActivity().sendBroadcast(intent);
                    }
                    break;
                case 2:

                    // The adapter gets the new list first, then the grid is resized to its count.
                    photoAdapter.setUrls(photoPaths);
                    updateColumns(photoPaths.size());
                    break;

            }
        }
    };
    /**
     * Comma-joined last path segments of the uploaded files, sent alongside the post; rebuilt on
     * each sendWeiBo call.
     */
    private String uploadedImageNames="";
    /**
     * Temp files written by the latest upload attempt; sent with the post and removed by
     * deleteTempFiles.
     */
    private List<String> uploadedPaths=new ArrayList<>();
    private String errorMessage="";
    private String errorCode="";
    /**
     * Called by the data repository with a server error result. It copies the text and code into
     * fields and posts message 1, so the toast, cleanup and token handling run in resultHandler.
     */
    private ErrorCallback errorCallback = new ErrorCallback() {
        @Override
        public void onError(ErrorResult result) {
            Log.e("pwderror",result.getResult());
            errorMessage = result.getResult();
            errorCode=result.getResultCode();
            resultHandler.sendEmptyMessage(1);
        }
    };
    private Response.ErrorListener volleyErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            // Skips all UI work if the fragment is no longer attached when the request fails.
            if (getActivity() == null || !isAdded()) return;
            loadingView.dismiss();
            // errorMessage is set by errorCallback. A non-empty value means a server error has
            // already been shown and the temp files already deleted, so the generic HTTP toast is
            // skipped. Each tap on send clears it first.
            if (errorMessage.equals("")) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.http_error), Toast.LENGTH_LONG).show();
                Log.e("volley", volleyError.toString());
                deleteTempFiles();
            }

        }
    };

    /**
     * onCreateView reads both values with getArguments and calls equals on the tag, so the
     * fragment needs these arguments, as set here, before it is shown.
     */
    public static EditWeiBoFragment newInstance(String tag, String id) {
        Bundle args = new Bundle();
        args.putString(KEY_TAG, tag);
        args.putString(KEY_ID, id);
        EditWeiBoFragment fragment = new EditWeiBoFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain rr_main, image, photo, content and toolbar, which initViews and
        // setupToolbar look up.
        rootView = inflater.inflate(R.layout.send_info, container, false);
        // A camera shot still running when the activity was recreated writes into the same file.
        if (savedInstanceState != null && savedInstanceState.getString("cameraFile") != null) {
            cameraFile = new File(savedInstanceState.getString("cameraFile"));
        }
        initViews(rootView);
        cacheManager = CacheManager.getInstance();
        // Cached user whose name and avatar URL are copied into a locally built comment after a
        // successful comment post.
        userInfo= (UserInfo) cacheManager.getObject(getActivity(), "userinfos");
        // Empties the shared selection map so that this screen starts with no photos chosen.
        Constant.newUrls.clear();
        mode = getArguments().getString(KEY_TAG);
        weiboId = getArguments().getString(KEY_ID);
        // A tag other than "0" or "1" leaves the toolbar title unset, and the send button then
        // does nothing.
        if (mode.equals("0")) {
            setupToolbar(rootView, getString(R.string.edit_new), R.id.toolbar);
        } else if (mode.equals("1")) {
            setupToolbar(rootView, getString(R.string.comment), R.id.toolbar);
            addPhotoButton.setVisibility(View.GONE);
        }
        showMenu().setText(getString(R.string.send));
        showMenu().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field lets volleyErrorListener tell whether a server error arrived
                // during this attempt.
                errorMessage = "";
                if (mode.equals("0")) {//发微博
                    // A post needs text or at least one photo in the grid; otherwise a toast is
                    // shown and nothing is sent.
                    if (TextUtils.isEmpty(contentEdit.getText().toString()) && photoPaths.size() <= 0) {
                        ToastUtil.showToast(getActivity(), getString(R.string.send_weibo));
                    } else {
                        // A new task is created on every tap because an AsyncTask instance can be
                        // executed only once.
                        uploadTask=new ImageUploadTask();
                        uploadTask.execute();
                    }
                } else if (mode.equals("1")) {//发评论
                    // Comments are text only (the photo button is hidden in this mode), so empty
                    // text is refused.
                    if (!TextUtils.isEmpty(contentEdit.getText().toString())) {
                        sendComment();
                    } else {
                        ToastUtil.showToast(getActivity(), getString(R.string.send_weibo));
                    }
                }
            }
        });
        initListeners();
        return rootView;
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) {
            outState.putString("cameraFile", cameraFile.getPath());
        }
    }

    /**
     * The callback keeps selectedPhotos in step when the adapter drops a photo, and resizes the
     * grid whenever the adapter's count changes.
     */
    private void initViews(View rootView) {
        mainLayout = (RelativeLayout) rootView.findViewById(R.id.rr_main);
        addPhotoButton = (ImageView) rootView.findViewById(R.id.image);
        photoGrid = (GridView) rootView.findViewById(R.id.photo);
        contentEdit = (FontEditText) rootView.findViewById(R.id.content);
        photoAdapter = new PhotoAdapter(getActivity(), new PhotoCallback() {
            @Override
            public void onPhotoRemoved(String imagePath) {
                // The removed path is no longer uploaded and no longer counts toward the
                // nine-photo camera limit.
                selectedPhotos.remove(imagePath);
            }

            @Override
            public void onPhotoCountChanged(int count) {
                updateColumns(count);
            }
        });
        photoGrid.setAdapter(photoAdapter);
    }

    private void initListeners() {
        addPhotoButton.setOnClickListener(new PhotoButtonClickListener());
    }

    @Override
    public void setupToolbar(View rootView, String title, int id) {
        super.setupToolbar(rootView, title, id);
    }

    /**
     * Only the add-photo image, id R.id.image, opens the source dialog; any other view id is
     * ignored.
     */
    private class PhotoButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.image:
                    showAvatarDialog();
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Sends the comment text for weiboId with the global token. The loading view is dismissed by
     * whichever response or error listener runs.
     */
    private void sendComment() {
        loadingView = new LoadingView(mainLayout, getActivity(), getString(R.string.sending), false);
        // The escaped text is both sent and stored in the local comment object built on success.
        final String content= CommonUtil.toUnicodeEscapes(contentEdit.getText().toString());
        Response.Listener responseListener=new Response.Listener<Result>() {
            @Override
            public void onResponse(Result response) {
                handleResult(response);
            }
            public void handleResult(Result result) {
                Log.e("response", String.valueOf(result.getResult()));
                loadingView.dismiss();
                // Only result code "200" counts as success; any other code just dismisses the
                // loading view and leaves the screen open.
                if (result.getResultcode().equals("200")) {
                    ToastUtil.showToast(getActivity(), "评论成功");
                    WeiBoComment comment=new WeiBoComment();
                    comment.setContent(content);
                    // Milliseconds are turned into whole seconds, e.g. 5999 ms gives "5".
                    comment.setDate(String.valueOf(Calendar.getInstance().getTimeInMillis()/1000));
                    WeiBoCommentUser user=new WeiBoCommentUser();
                    user.setHeader_url(userInfo.getHeader_url());
                    user.setName(userInfo.getName());
                    comment.setUser(user);
                    Intent intent=new Intent();
                    intent.putExtra("weiBoComment",comment);
                    // Hands the new comment to the activity that started this one, under
                    // WeiBoDetailFragment's result code, before the refresh broadcast is sent and
                    // the activity finishes.
                    getActivity().setResult(WeiBoDetailFragment.RESULT_COMMENT_ADDED,intent);
                    Intent broadcast = new Intent();
                    broadcast.setAction(CommunityFragment.ACTION_UPDATA_COMMENT);
                    getActivity().sendBroadcast(broadcast);
                    getActivity().finish();
                }
            }
        };
        AppHelper.getInstance().getDataRepository().commentTweet(weiboId, Constant.TOKENS,content, responseListener, volleyErrorListener, errorCallback);
    }
    /**
     * Runs on the main thread from ImageUploadTask.onPostExecute, after uploadedPaths holds this
     * attempt's temp files.
     */
    private void sendWeiBo() {
        uploadedImageNames = "";
        if (uploadedPaths != null && uploadedPaths.size() > 0) {
            for (String path : uploadedPaths) {
                // With segments A and B the loop builds "A,B,", and the next line drops the
                // trailing comma to give "A,B". With no files the name string stays empty.
                uploadedImageNames += CommonUtil.getLastPathSegment(path) + ",";
            }
            uploadedImageNames = uploadedImageNames.substring(0, uploadedImageNames.length() - 1);
        }
        // Unlike in sendComment, every backslash in the escaped text is doubled here, so one
        // backslash becomes two.
        final String content = CommonUtil.toUnicodeEscapes(contentEdit.getText().toString()).replace("\\","\\\\");
        Log.e("str", content);
        Response.Listener responseListener = new Response.Listener<Result>() {
            @Override
            public void onResponse(Result response) {
                handleResult(response);
            }

            public void handleResult(Result result) {
                Log.e("response", String.valueOf(result.getResult()));
                loadingView.dismiss();
                if (result.getResultcode().equals("200")) {
                    ToastUtil.showToast(getActivity(), "发送成功");
                    // Deleting the temp files and finishing the screen only happen after a "200"
                    // result. Other result codes only end the wait, and the screen stays.
                    sendTask = new SendWeiBoTask();
                    sendTask.execute();
                }
            }
        };
        // The file list is passed as null rather than as an empty list when no photos were
        // prepared.
        AppHelper.getInstance().getDataRepository().sendTweet(content,  Constant.USERNAME,uploadedImageNames, uploadedPaths!=null&&uploadedPaths.size()>0 ? uploadedPaths : null, responseListener, volleyErrorListener, errorCallback);
    }

    /**
     * Item 0 of R.array.avatar_sources opens the album and item 1 opens the camera. From API 23
     * on, runtime permission is checked first.
     */
    private void showAvatarDialog() {

        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.select_avatars)
                .setItems(R.array.avatar_sources, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                if (Build.VERSION.SDK_INT >= 23) {
                                    checkAlbumPermission();
                                } else {
                                    Intent intent = new Intent(getActivity(), AlbumActivity.class);
                                    // Started through the activity, so the result first reaches
                                    // the activity's onActivityResult under REQUEST_ALBUM.
                                    getActivity().startActivityForResult(intent, REQUEST_ALBUM);
                                }
                                break;
                            case 1:

                                if (Build.VERSION.SDK_INT >= 23) {
                                    checkCameraPermission();
                                } else {
                                    openCamera();
                                }

                                break;
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Opens the album once storage write permission is held. Otherwise it asks with request code
     * 12, showing an explanation dialog first when the system advises one; cancelling that dialog
     * does nothing.
     */
    private void checkAlbumPermission() {
        Log.d("RegisterNextFragment", "checkAlbumPermission");
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                new android.support.v7.app.AlertDialog.Builder(getActivity())
                        .setMessage(getString(R.string.phone_state_permission_not_write))
                        .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 12);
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
                requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        12);
            }
        } else {
            Intent intent = new Intent(getActivity(), AlbumActivity.class);
            getActivity().startActivityForResult(intent, REQUEST_ALBUM);
        }
    }

    /**
     * Opens the camera once camera permission is held, otherwise it asks with request code 11. The
     * explanation path asks for camera and storage, and the direct path asks for camera only.
     */
    private void checkCameraPermission() {
        Log.e("RegisterNextFragment", "checkPermission");
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(
                    Manifest.permission.CAMERA)) {
                new android.support.v7.app.AlertDialog.Builder(getActivity())
                        .setMessage(getString(R.string.phone_state_permission_not_camera))
                        .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11);
                            }
                        })
                        .setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();

            } else {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 11);
            }
        } else {
            openCamera();
        }
    }

    /**
     * Each shot goes to a new file in the app image directory named by the current milliseconds.
     * The camera app writes the full image there because of EXTRA_OUTPUT.
     */
    private void openCamera() {
        // The limit counts selectedPhotos, the confirmed selection, not the grid list.
        if (selectedPhotos.size() < 9) {
            cameraFile = new File(AppStorageUtil.getImageDir(getActivity()), System.currentTimeMillis() + ".jpg");
            photoUri = Uri.fromFile(cameraFile);
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            getActivity().startActivityForResult(cameraIntent, REQUEST_CAMERA);
        } else {
            ToastUtil.showToast(getActivity(), "最多上传9张图片");
        }
    }

    /**
     * Implemented in initViews and handed to PhotoAdapter, which reports removals and count
     * changes through it.
     */
    public static interface PhotoCallback {

        public void onPhotoRemoved(String imagePath);

        public void onPhotoCountChanged(int count);

    }
    /**
     * Deletes each file in uploadedPaths that exists and is a regular file, and shows one toast
     * for each path that no longer exists. Called after a successful post and after an error.
     */
    public void deleteTempFiles(){
        for(String path:uploadedPaths){
            File file=new File(path);
            if(file.exists()){
               if(file.isFile()){
                   file.delete();
               }
            }else{
                ToastUtil.showToast(getActivity(),"文件不存在！");
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 11:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                }
                break;
            case 12:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(getActivity(), AlbumActivity.class);
                    getActivity().startActivityForResult(intent, REQUEST_ALBUM);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CAMERA:
                if (resultCode == Activity.RESULT_OK) {
                    Constant.newUrls.put(cameraFile.getPath(), cameraFile.getPath());
                    selectedPhotos.put(cameraFile.getPath(), cameraFile.getPath());
                    // A cancelled camera shot skips this block, so photoPaths keeps its contents.
                    photoPaths.clear();
                    for (String path : Constant.newUrls.keySet()) {
                        photoPaths.add(Constant.newUrls.get(path));
                    }
                }
                break;
            case REQUEST_ALBUM:
                photoPaths.clear();
                if (resultCode == RESULT_ALBUM_DONE) {
                    selectedPhotos.clear();
                    selectedPhotos.putAll(Constant.newUrls);

                } else {
                    Constant.newUrls.clear();
                    Constant.newUrls.putAll(selectedPhotos);
                }
                for (String path : Constant.newUrls.keySet()) {
                    photoPaths.add(Constant.newUrls.get(path));
                }
                break;
        }
        // Message 2 is sent for every request code and result, so the grid is always redrawn from
        // photoPaths.
        resultHandler.sendEmptyMessage(2);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The first decode reads only the bounds, which sets the sample size. Example: 3000x2000 is
     * wider than tall and over 480, so 3000/480 = 6.25 truncates to 6; 1080x1920 gives 1920/800 =
     * 2.4, so 2. A square image matches neither branch and keeps size 1. The decoder rounds
     * non-powers of two down, so 6 acts as 4.
     */
    private Bitmap decodeSampledBitmap(String path) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        float maxHeight = 800f;//这里设置高度为800f
        float maxWidth = 480f;//这里设置宽度为480f
        //缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int sampleSize = 1;//sampleSize=1表示不缩放
        int w = options.outWidth;
        int h = options.outHeight;

        if (w > h && w > maxWidth) {//如果宽度大的话根据宽度固定大小缩放
            sampleSize = (int) (options.outWidth / maxWidth);
        } else if (w < h && h > maxHeight) {//如果高度高的话根据高度固定大小缩放
            sampleSize = (int) (options.outHeight / maxHeight);
        }
        // Keeps the sample size at least 1, the value that means no down-sampling.
        if (sampleSize <= 0) sampleSize = 1;
        options.inSampleSize = sampleSize;//设置缩放比例
        //例如：缩放比为2，就是把bitmap宽高都变为原来的1/2，如果是缩放比例偶数，如：2，则降低内存使用一半；如果是奇数，例如：3，则压缩后的图片像素体积宽高为原来1/3.但是依然占用和缩放比例2的情况一样的内存大小，所以单体的评估值仍旧是2
        //重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了

        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        //压缩好比例大小后再进行质量压缩
        return compressBitmap(bitmap);
    }

    private Bitmap compressBitmap(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The size of this first encode at quality 100 decides whether the loop runs at all; e.g.
        // 250 KB enters the loop and 90 KB returns at once.
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int quality = 100;
        // Each pass re-encodes the original bitmap at quality and then lowers it by 10, so the
        // quality actually used lags one step behind the decrement. The first pass repeats quality
        // 100. The last pass uses quality 0, the lowest compress accepts, even if the output is
        // still over 100 KB.
        while (baos.toByteArray().length / 1024 > 100 && quality >= 0) {    //循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();//重置baos即让下一次的写入覆盖之前的内容
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            quality -= 10;//每次都减少10
        }
        ByteArrayInputStream inputStream = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        // The result is decoded back to a Bitmap, which saveBitmapToFile later encodes again at
        // quality 100.
        return BitmapFactory.decodeStream(inputStream, null, null);//把ByteArrayInputStream数据生成图片
    }


    /**
     * Runs on ImageUploadTask's background thread and writes one temp file per selected photo. The
     * order follows selectedPhotos' key iteration, and a photo whose save throws is left out, so
     * the list can be shorter than the selection.
     */
    private List<String> collectSelectedImages() {
        List<String> selectedImages = new ArrayList<>();
        for (String key : selectedPhotos.keySet()) {
            Bitmap bitmap = decodeSampledBitmap(selectedPhotos.get(key));
            try {
                selectedImages.add(saveBitmapToFile(bitmap));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return selectedImages;
    }

    /**
     * Names the file by the current milliseconds in the app image directory. tempFile and file
     * refer to the same path, so an existing file of that name is removed before the JPEG is
     * written, and that path is returned.
     */
    public String saveBitmapToFile(Bitmap bitmap) throws Exception {
        BufferedOutputStream bos = null;
        String name=String.valueOf(System.currentTimeMillis());
        File tempFile=new File(AppStorageUtil.getImageDir(getActivity()), name + ".jpg");
        if(tempFile.exists()){
            tempFile.delete();
        }
        File file = new File(AppStorageUtil.getImageDir(getActivity()), name + ".jpg");
        bos = new BufferedOutputStream(new FileOutputStream(file));
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        bos.flush();
        bos.close();
        return tempFile.getPath();
    }

    public void saveToGallery(Bitmap bitmap) {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//如果SDcard不存在
            Toast.makeText(getActivity(), "内存卡异常，请检查内存卡插入是否正确", Toast.LENGTH_SHORT).show();
        }
        String name = System.currentTimeMillis() + ".jpg";
        File file = new File(Environment.getExternalStorageDirectory() + "/myphoto/", name);
        ensureAppDirectory();
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //通知图库更新
        try {
            MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), file.getAbsolutePath(), name, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        //其中发广播通知系统图库更新。
        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
        photoPaths.add(cameraFile.getPath());
        updateColumns(photoPaths.size());
        photoAdapter.setUrls(photoPaths);
    }

    public void ensureAppDirectory() {
        String path = Environment.getExternalStorageDirectory() + "/myphoto/";
        Log.e("--path---", path);
        File dirFile = new File(path);//路径
        if (!dirFile.exists()) {//判断文件是否存在，不存在时创建文件（夹）

            dirFile.mkdir();//创建文件夹

        }
    }

    /*
    * 刷新gridview显示
    * 列数等于图片数，按一行的高度显示
    *
    * */
    private void updateColumns(int count) {
        // The count is also stored in the global Constant.photoColumns.
        Constant.photoColumns = count;
        Log.e("count", String.valueOf(count));
        photoGrid.setColumnWidth(CommonUtil.getScreenWidth(getActivity()) / 4);
        photoGrid.setHorizontalSpacing(0);
        photoGrid.setStretchMode(GridView.NO_STRETCH);
        photoGrid.setNumColumns(count);
        ViewGroup.LayoutParams params = photoGrid.getLayoutParams();
        // One row with each cell a quarter of the screen wide. Example: on a 1080 px screen with 3
        // photos, columns are 270 px, the grid is 810 px wide and 270 px plus 10 dp tall; with 0
        // photos the width is 0.
        params.width = CommonUtil.getScreenWidth(getActivity()) / 4 * count;
        params.height = CommonUtil.getScreenWidth(getActivity()) / 4 + CommonUtil.dipToPx(getActivity(), 10);

        photoGrid.setLayoutParams(params);

    }


    public int dp2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Started only after a "200" post result. Temp files are deleted in the background, then the
     * main thread sends ACTION_UPDATA and finishes the activity.
     */
    private class SendWeiBoTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            return sendInBackground(params);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            updateProgress(values);
        }

        protected void onPostExecute(String result) {
            onSendFinished(result);
        }

        protected void updateProgress(Integer... values) {
        }

        protected void onSendFinished(String result) {
            Intent intent = new Intent();
            intent.setAction(CommunityFragment.ACTION_UPDATA);
            getActivity().sendBroadcast(intent);
            getActivity().finish();
        }

        protected String sendInBackground(String... params) {
            deleteTempFiles();
            return null;
        }
    }
    /**
     * onPreExecute shows the loading view on the main thread, doInBackground prepares the temp
     * files, and onPostExecute calls sendWeiBo back on the main thread, so the post is sent only
     * after uploadedPaths is filled.
     */
    private class ImageUploadTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            loadingView = new LoadingView(mainLayout, getActivity(), getString(R.string.sending), false);
        }

        @Override
        protected String doInBackground(String... params) {
            return uploadSelectedImages(params);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            updateProgress(values);
        }

        protected void onPostExecute(String result) {
            onUploadFinished(result);
        }

        protected void updateProgress(Integer... values) {

        }

        protected void onUploadFinished(String result) {
            sendWeiBo();
        }

        protected String uploadSelectedImages(String... params) {
            List<String> selectedImages=collectSelectedImages();
            // Only this tap's files are sent; an earlier attempt's files were already deleted.
            uploadedPaths.clear();
            uploadedPaths.addAll(selectedImages);
            return null;
        }
    }

    // 把 "前缀_十六进制码点" 或 "前缀_码点1_码点2" 形式的编码转换成 emoji 字符
    private static String decodeEmojiCode(String emojiText) {
        String result = "";
        emojiText = emojiText.substring(emojiText.indexOf("_") + 1);

        if (emojiText.length() < 6) {
            result = new String(Character.toChars(Integer.parseInt(emojiText, 16)));
        } else {
            final String[] codes = emojiText.split("_");

            char[] firstChars = Character.toChars(Integer.parseInt(codes[0], 16));
            char[] secondChars = Character.toChars(Integer.parseInt(codes[1], 16));
            char[] chars = new char[firstChars.length + secondChars.length];

            for (int i = 0; i < firstChars.length; i++)
                chars[i] = firstChars[i];

            for (int i = firstChars.length; i < chars.length; i++)
                chars[i] = secondChars[i - firstChars.length];

            Log.i("emoji", new String(chars));

            result = new String(chars);
        }

        return result;
    }
}
