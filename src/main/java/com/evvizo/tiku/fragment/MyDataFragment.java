/*
 * Shows and edits the signed-in user's profile: masked phone, nickname, age, gender and avatar.
 * When the cached login_id is "1", the fields are filled from the UserInfo object cached under
 * "userinfos". The avatar comes from a local file, or is downloaded on a background thread and
 * handed back through the Handler as message 2. The toolbar menu switches between an edit state,
 * which unlocks the nickname field and the gender, age and avatar rows, and a submit state, which
 * sends the values and avatarPath to the data repository and writes them back into the cache on
 * success. A new avatar comes from the album or the camera, is cropped into Avatar.jpg through
 * onActivityResult, and is previewed once the crop returns.
 */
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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.evvizo.tiku.AppHelper;
import com.evvizo.tiku.R;
import com.evvizo.tiku.TiKu;
import com.evvizo.tiku.activity.SetNickActivity;
import com.evvizo.tiku.network.RequestHelper;
import com.evvizo.tiku.constant.Constant;
import com.evvizo.tiku.model.ErrorResult;
import com.evvizo.tiku.model.Result;
import com.evvizo.tiku.model.UserInfo;
import com.evvizo.tiku.until.AppStorageUtil;
import com.evvizo.tiku.until.CacheManager;
import com.evvizo.tiku.until.CommonUtil;
import com.evvizo.tiku.until.PhoneUtil;
import com.evvizo.tiku.until.ToastUtil;
import com.evvizo.tiku.widget.CircleImageView;
import com.evvizo.tiku.widget.FontEditText;
import com.evvizo.tiku.widget.FontTextView;
import com.evvizo.tiku.widget.WheelView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

public class MyDataFragment extends BaseFragment {

    /**
     * Request codes for startActivityForResult, dispatched in onActivityResult. They stay apart
     * from the permission codes 11 and 12 handled in onRequestPermissionsResult.
     */
    private static final int PICK_REQUEST = 0;//相册选取
    private static final int CAMERA_REQUEST = 1;//相机拍摄
    private static final int CROP_REQUEST = 2;//裁剪

    private RelativeLayout nickNameLayout;
    private RelativeLayout genderLayout;
    private RelativeLayout ageLayout;

    private FontTextView genderText;
    private FontTextView ageText;
    private FontTextView usernameText;
    private FontEditText nickNameEdit;
    private UserInfo userInfo;
    /**
     * Filled by the avatar download thread and decoded on the Handler's thread when message 2
     * arrives.
     */
    private byte[] avatarBytes;
    /**
     * File URI of the crop output, set in startCrop and read by showPhotoPreview. It is null until
     * a crop has been started.
     */
    private Uri photoUri;
    /**
     * Set in openCamera and used as the crop source when the camera result arrives, because the
     * capture is written to this URI rather than returned in the result Intent.
     */
    private Uri cameraUri;
    private Bitmap avatarBitmap;
    private CircleImageView  headImage;
    private ImageLoader imageLoader;
    /**
     * Static, so every instance shares these arrays. initData refills them from string resources:
     * index 0 is male, index 1 is female.
     */
    private static final String[] GENDER_OPTIONS = new String[2];
    /**
     * Filled with "0" through "149" in initData, so a wheel position equals the age it shows.
     */
    private static final String[] AGE_OPTIONS = new String[150];
    /**
     * Position the age wheel opens at. The wheel listener updates it on each selection, so it
     * keeps the last scrolled position even when the dialog closes without OK.
     */
    private int ageIndex = 0;
    private int genderIndex = 0;

    private CacheManager prefs;
    private String loginId;
    private String phone;
    private Boolean flag = false;
    private FontTextView loginOutText;
    private String tempText = "";
    /**
     * Stays "" until startCrop runs. It is then both the upload path given to updateUserInfo and
     * the header_url cached after a successful submit.
     */
    private String avatarPath = "";

    /**
     * Runs on the thread that created the fragment, so the download thread and the repository
     * callbacks can post work here that touches views.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    // The error may arrive after the fragment has left its activity, and
                    // getActivity() would then be null.
                    if (getActivity()==null||!isAdded()) {
                        return;
                    }
                    ToastUtil.showToast(getActivity(),errorMessage);
                    // These two server codes mean the login has expired: the token is cleared and
                    // the same broadcast as logout asks for a new login.
                    if (errorCode.equals("900011")||errorCode.equals("900017")) {
                        Constant.TOKENS = "";
                        Intent intent = new Intent();
                        intent.setAction("action_demo_delete2");
                        getActivity().sendBroadcast(intent);
                    }
                    break;
                case 2:
                    // Message 2 is posted only after the download completes. The null check still
                    // covers a message with no bytes behind it.
                    if (avatarBytes!=null){
                        Bitmap bitmap = BitmapFactory.decodeByteArray(avatarBytes, 0, avatarBytes.length);
                        headImage.setImageBitmap(bitmap);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Written by errorCallback before message 1 is posted, so the Handler reads the values of the
     * latest error. errorMessage is never cleared in this class, so once a server error has been
     * recorded, errorListener stops showing its generic toast.
     */
    private String errorMessage = "";
    private String errorCode = "";
    /**
     * Server-level errors are forwarded to the Handler instead of being shown here.
     */
    private RequestHelper.ErrorCallback errorCallback = new RequestHelper.ErrorCallback() {
        @Override
        public void onError(ErrorResult errorResult) {
            Log.e("pwderror",errorResult.getResult());
            errorMessage = errorResult.getResult();
            errorCode = errorResult.getResultCode();
            handler.sendEmptyMessage(1);
        }
    };
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // The generic network-error toast is shown only when no server error message has been
            // recorded.
            if (getActivity()!=null&&isAdded()&&errorMessage.equals("")){
                Toast.makeText(getActivity(),getActivity().getString(R.string.http_error),Toast.LENGTH_LONG).show();
                Log.e("volley",error.toString());
            }
        }
    };

    /**
     * prefs and loginId are read before the init steps because initData reads the cache and the
     * submit branch reads loginId. initViews must run first since initData and initListeners use
     * the views it looks up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_data, container, false);
        setupToolbar(rootView,getString(R.string.personal),R.id.toolbar);
        prefs = CacheManager.getInstance();
        loginId = prefs.getString("login_id");
        imageLoader = TiKu.getInstance().getDiskImageLoader();
        initViews(rootView);
        initData();
        initListeners();
        return rootView;
    }

    private void initViews(View rootView){
        headImage = (CircleImageView)rootView.findViewById(R.id.head);
        nickNameLayout = (RelativeLayout)rootView.findViewById(R.id.nickName);
        genderLayout = (RelativeLayout)rootView.findViewById(R.id.gender);
        ageLayout = (RelativeLayout)rootView.findViewById(R.id.age);
        genderText = (FontTextView)rootView.findViewById(R.id.tv_gender);
        ageText = (FontTextView)rootView.findViewById(R.id.tv_age);
        usernameText = (FontTextView)rootView.findViewById(R.id.username);
        nickNameEdit = (FontEditText)rootView.findViewById(R.id.nickname);
        loginOutText = (FontTextView)rootView.findViewById(R.id.login_out);
        // The nickname field starts read-only; the edit menu action makes it focusable again.
        nickNameEdit.setFocusableInTouchMode(false);
        nickNameEdit.setFocusable(false);
    }

    /**
     * The option arrays are filled on every call, before the profile is shown.
     */
    private void initData() {
        Log.e("111","111");
        showMenu().setText(getString(R.string.edit));
        GENDER_OPTIONS[0] = getString(R.string.male);
        GENDER_OPTIONS[1] = getString(R.string.female);
        for(int i=0;i<150;i++){
            AGE_OPTIONS[i] = String.valueOf(i);
        }
        // Only a signed-in state fills the profile. Otherwise userInfo stays null and the views
        // keep their layout defaults.
        if (prefs.getString("login_id").equals("1")){
            userInfo = (UserInfo) prefs.getObject(getActivity(), "userinfos");
            phone = userInfo.getPhone();
            // Masks the middle of the phone number. For "13800001111", substring(3, 7) is "0000"
            // and the result is "138****1111". replace swaps every occurrence of that substring,
            // not just the middle one, and a number shorter than 7 characters makes substring
            // throw.
            phone = phone.replace(phone.substring(3, phone.length() - 4), "****");
            usernameText.setText(phone);
            nickNameEdit.setText(userInfo.getName());
            ageText.setText(userInfo.getAge());
            genderText.setText(userInfo.getSex());
            Log.e("Header_url",userInfo.getHeader_url());
            // After a submit the cache holds the local crop file until the next login brings the
            // server's URL.
            if (new File(userInfo.getHeader_url()).exists()){
                headImage.setImageBitmap(BitmapFactory.decodeFile(userInfo.getHeader_url()));
            }else if (!userInfo.getHeader_url().equals("")){
               // Network reads cannot run on the main thread, so the download runs here and only
               // the bytes are handed to the Handler. Any non-200 response or IOException leaves
               // the avatar unchanged.
               new Thread(new Runnable() {
                   @Override
                   public void run() {
                       try {
                           URL url = new URL(userInfo.getHeader_url());
                           HttpURLConnection connection = (HttpURLConnection)url.openConnection();
                           connection.setRequestMethod("GET");
                           // A stalled read gives up after 10 seconds and ends in the IOException
                           // branch.
                           connection.setReadTimeout(10000);
                           if (connection.getResponseCode()==HttpURLConnection.HTTP_OK){
                               InputStream is = connection.getInputStream();
                               ByteArrayOutputStream baos = new ByteArrayOutputStream();
                               byte[] buffer = new byte[1024];
                               int len;
                               while ((len = is.read(buffer)) != -1) {
                                   baos.write(buffer, 0, len);
                               }
                               avatarBytes=baos.toByteArray();
                               baos.close();
                               is.close();
                               Message msg = new Message();
                               msg.what = 2;
                               handler.sendMessage(msg);
                           }
                       } catch (IOException e) {
                           e.printStackTrace();
                       }
                   }
               }).start();
            }
        }
    }

    private void initListeners() {
        loginOutText.setOnClickListener(new ProfileClickListener());
        // Caps the nickname at 16 characters.
        nickNameEdit.addTextChangedListener(new MaxLengthWatcher(16,nickNameEdit));
        showMenu().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The switch compares the menu text with literal strings, so edit and submit work
                // only while R.string.edit and R.string.submit resolve to exactly those texts.
                switch (showMenu().getText().toString()){
                    case "编辑":
                        nickNameEdit.setFocusable(true);
                        nickNameEdit.setFocusableInTouchMode(true);
                        nickNameEdit.requestFocus();
                        // userInfo is null when the user is not signed in, so the hint is shown
                        // instead of moving the cursor.
                        if (userInfo != null && !userInfo.getName().equals("")) {
                            if (userInfo.getName().length() > 0) {
                                CharSequence text = nickNameEdit.getText();
                                if (text instanceof Spannable) {
                                    Spannable spanText = (Spannable) text;
                                    // Puts the cursor after the existing nickname so typing
                                    // appends to it.
                                    Selection.setSelection(spanText, text.length());
                                }
                            } else {
                                nickNameEdit.setHint("未完善昵称");
                            }
                        }else {
                            nickNameEdit.setHint("未完善昵称");
                        }
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                        // The row listeners exist only in edit mode; a successful submit sets them
                        // back to null.
                        genderLayout.setOnClickListener(new ProfileClickListener());
                        ageLayout.setOnClickListener(new ProfileClickListener());
                        headImage.setOnClickListener(new ProfileClickListener());
                        showMenu().setText(getString(R.string.submit));
                        break;
                    case "提交":
                        // loginId was read once in onCreateView. Any value but "1" sends the login
                        // broadcast instead of submitting.
                        if (loginId.equals("1")){
                            if (!TextUtils.isEmpty(nickNameEdit.getText().toString())) {
                                if (PhoneUtil.isValidNickname(nickNameEdit.getText().toString())) {
                                    submitProfile();
                                } else {
                                    ToastUtil.showToast(getActivity(), getString(R.string.right_name));
                                }
                            } else {
                                ToastUtil.showToast(getActivity(), getString(R.string.input_nickname));
                            }
                        }else {
                            Intent intent = new Intent();
                            intent.setAction("action_demo_delete2");
                            getActivity().sendBroadcast(intent);
                        }
                        break;
                }

            }
        });
    }

    /**
     * Sends the avatar path, its file name and the nickname, age and gender as displayed. The
     * result goes to the listener below, and failures go to errorListener or errorCallback.
     */
    private void submitProfile() {
        Response.Listener<Result> listener =  new Response.Listener<Result>() {
            @Override
            public void onResponse(Result response) {
                handleResult(response);
            }
            public void handleResult(Result result){
                if (getActivity()==null||!isAdded()) {
                    return;
                }
                // On success the displayed values are copied into userInfo and stored again, and
                // initData reads that stored object the next time the view is built.
                if (result.getResultcode().equals("200")) {
                    ToastUtil.showToast(getActivity(), getString(R.string.submit_sucess));
                    userInfo.setName(nickNameEdit.getText().toString());
                    userInfo.setAge(ageText.getText().toString());
                    userInfo.setSex(genderText.getText().toString());
                    // avatarPath stays "" unless a crop was started during this session; then the
                    // stored avatar is kept.
                    if (!avatarPath.equals("")) {
                        userInfo.setHeader_url(avatarPath);
                    }
                    prefs.putObject(getActivity(), "userinfos",userInfo);
                    // Undoes what the edit action set up, returning the screen to read-only.
                    nickNameEdit.setFocusable(false);
                    nickNameEdit.setFocusableInTouchMode(false);
                    genderLayout.setOnClickListener(null);
                    ageLayout.setOnClickListener(null);
                    headImage.setOnClickListener(null);
                    showMenu().setText(getString(R.string.edit));
                    Intent intent = new Intent();
                    intent.setAction("action_updata_info");
                    getActivity().sendBroadcast(intent);
                    Intent improveInfoIntent = new Intent();
                    improveInfoIntent.setAction("action_improve_info");
                    getActivity().sendBroadcast(improveInfoIntent);
                }else if (result.getResultcode().equals("900011")||result.getResultcode().equals("900017")){
                    ToastUtil.showToast(getActivity(),"登录已过期,请重新登录");
                    prefs.putString("login_id","0");
                    Intent intent = new Intent();
                    intent.setAction("action_demo_layout");
                    getActivity().sendBroadcast(intent);
                    Intent loginIntent = new Intent();
                    loginIntent.setAction("action_demo_delete2");
                    getActivity().sendBroadcast(loginIntent);
                }
            }
        };
        AppHelper.getInstance().getDataRepository().updateUserInfo(avatarPath,getFileName(avatarPath),nickNameEdit.getText().toString(),ageText.getText().toString(),genderText.getText().toString(),listener,errorListener,errorCallback);
    }

    /**
     * Returns the last path segment, e.g. "/data/files/Avatar.jpg" gives "Avatar.jpg". An empty
     * path gives "", so a submit without a new avatar sends an empty name.
     */
    private String getFileName(String filePath){
        String fileName = "";
        if (!filePath.equals("")){
            String[] arr = filePath.split("/");
            fileName = arr[arr.length-1];
        }
        return fileName;
    }

    /**
     * The chosen age is written to ageText only on OK. ageIndex restores the wheel position the
     * next time the dialog opens.
     */
    private void showAgePicker(){
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.wheel_view, null);
        FontTextView title = (FontTextView) view.findViewById(R.id.dialog_title);
        title.setText("请输入年龄");
        final WheelView wheelView = (WheelView) view.findViewById(R.id.wheel_view_wv);
        wheelView.setOffset(1);
        wheelView.setItems(Arrays.asList(AGE_OPTIONS));
        wheelView.setSelection(ageIndex);
        wheelView.setOnWheelViewListener(new WheelView.OnWheelSelectedListener() {
            @Override
            public void onWheelSelected(int position, String item) {
                ageIndex = position;
            }
        });
        new AlertDialog.Builder(getActivity())
                .setView(view)
                .setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ageText.setText(wheelView.getSelectedItem());
                    }
                })
                .show();
    }

    /**
     * Item 0 opens the album and item 1 the camera, following the order of R.array.avatar_source.
     * From API 23 on, the runtime permission is checked first.
     */
    private void showAvatarDialog() {
        new AlertDialog.Builder(getActivity()).setTitle(R.string.select_avatar)
                .setItems(R.array.avatar_source, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                if (Build.VERSION.SDK_INT >= 23) {
                                    checkAlbumPermission();
                                } else {
                                    openAlbum();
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
     * 检查相册并读取权限
     */
    private void checkAlbumPermission() {
        Log.d("RegisterNextFragment", "checkAlbumPermission");
        // The album path checks WRITE_EXTERNAL_STORAGE. Request code 12 leads to openAlbum in
        // onRequestPermissionsResult once it is granted.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                new android.support.v7.app.AlertDialog.Builder(getActivity())
                        .setMessage(getString(R.string.phone_state_permission_not_write))
                        .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        12);
                            }
                        })
                        .setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Do nothing
                            }
                        })
                        .show();
            } else {
                Log.d("RegisterNextFragment", "requestPermissions");
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        12);
            }
        } else {
            openAlbum();
        }
    }

    /**
     * The picked image's URI comes back as the data of the PICK_REQUEST result and is passed to
     * startCrop.
     */
    private void openAlbum(){
        Intent albumIntent = new Intent(Intent.ACTION_PICK, null);
        albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(albumIntent, PICK_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a cancel is skipped, so any other result code goes on to the next step of pick or
        // capture, then crop, then preview.
        if (resultCode != Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case PICK_REQUEST:
                    // The album result is expected to carry a data Intent with the picked URI.
                    startCrop(data.getData());
                    break;
                case CAMERA_REQUEST:
                    startCrop(cameraUri);
                    break;
                case CROP_REQUEST:
                    // The crop writes to photoUri with return-data false, so the preview reads the
                    // file, not the Intent.
                    if (data != null) {
                        showPhotoPreview();
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Starts a square crop whose output is written to a fixed file, sized to the screen.
     */
    public void startCrop(Uri uri) {
        // 裁剪图片意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 裁剪框的大小
        int screenWidth = CommonUtil.getScreenWidth(getActivity());
        // Output size by screen width: 1080 or 500 gives 500, 400 gives 300, and 200 gives 150.
        // The inner upper bound of 500 is never tested, because the branch is reached only below
        // 500.
        int size = screenWidth<500? (screenWidth>=300&&screenWidth<=500?300:150):500;
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        // 图片格式
        intent.putExtra("scale", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("return-data", false);
        // The same file name is used on each crop, so every crop overwrites the previous avatar
        // file.
        File file = new File(AppStorageUtil.getStorageDir(getActivity()), "Avatar.jpg");
        try {
            // avatarPath is set as soon as the crop starts, before any result, so a
            // cropped-then-cancelled flow still leaves a path to submit.
            avatarPath = file.toURL().getPath();
            Log.e("url",avatarPath);
        } catch (MalformedURLException e) {
            Log.e("exception",String.valueOf(e));
            e.printStackTrace();
        }
        photoUri = Uri.fromFile(file);
        // From API 24 on, the crop activity needs the read grant for the source URI.
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, CROP_REQUEST);
    }

    /**
     * Reads the crop output back from photoUri, which startCrop always sets before a CROP_REQUEST
     * result can arrive. A missing file is only logged, and the avatar stays as it was.
     */
    private void showPhotoPreview(){
        if (!photoUri.getPath().equals("")){
            try {
                avatarBitmap = BitmapFactory.decodeStream(new FileInputStream(photoUri.getPath()));
                Log.e("width",String.valueOf(avatarBitmap.getWidth()));
                Log.e("height",String.valueOf(avatarBitmap.getHeight()));
                headImage.setImageBitmap(avatarBitmap);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private void checkCameraPermission(){
        Log.e("RegisterNextFragment","checkPermission");
        // With the rationale shown, both CAMERA and WRITE_EXTERNAL_STORAGE are requested; without
        // it, only CAMERA. Both use request code 11.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED){
            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                new android.support.v7.app.AlertDialog.Builder(getActivity())
                        .setMessage(getString(R.string.phone_state_permission_not_camera))
                        .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        11);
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
     * The capture is written to Photo.jpg in the app storage directory and later cropped into
     * Avatar.jpg.
     */
    private void openCamera(){
        File dir = AppStorageUtil.getStorageDir(getActivity());
        File file = new File(dir, "Photo.jpg");
        Log.e("nanchen",getActivity().getPackageName() + ".provider");
        Intent cameraIntent = new Intent();
        // From API 24 on, the URI goes through FileProvider, and the authority string must match a
        // provider declared for this package. Older versions use a plain file URI.
        if (Build.VERSION.SDK_INT >= 24) {
            Log.e("nanchen",getActivity().getPackageName() + ".fileprovider");
            cameraUri = FileProvider.getUriForFile(getActivity(),
                    getActivity().getPackageName() + ".fileprovider",
                    file);
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            cameraUri = Uri.fromFile(file);
        }
        cameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(cameraIntent, CAMERA_REQUEST);
    }

    /**
     * Only the first grant result is checked, which is CAMERA for code 11 and
     * WRITE_EXTERNAL_STORAGE for code 12. A denial does nothing.
     */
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
                    openAlbum();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Unlike the age picker, the index is recomputed on OK from the chosen text. Choosing the
     * female option sets genderIndex to 1.
     */
    private void showGenderPicker() {
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.wheel_view, null);
        FontTextView title = (FontTextView) view.findViewById(R.id.dialog_title);
        title.setText(R.string.msex);
        final WheelView wheelView = (WheelView) view.findViewById(R.id.wheel_view_wv);
        wheelView.setOffset(1);
        wheelView.setItems(Arrays.asList(GENDER_OPTIONS));
        wheelView.setSelection(genderIndex);
        new AlertDialog.Builder(getActivity())
                .setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        genderText.setText(wheelView.getSelectedItem());
                        genderIndex = Arrays.asList(GENDER_OPTIONS).indexOf(wheelView.getSelectedItem());
                    }
                })
                .show();
    }

    @Override
    public void setupToolbar(View view, String toolbarTitle, int toolbarId) {
        super.setupToolbar(view,toolbarTitle,toolbarId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * One listener class serves several views and dispatches by view id, so only views bearing one
     * of these ids react.
     */
    private class ProfileClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.head:
                    showAvatarDialog();
                    break;
                case R.id.nickName:
                    Intent intent = new Intent(getActivity(),SetNickActivity.class);
                    getActivity().startActivity(intent);
                    break;
                case R.id.gender:
                    showGenderPicker();
                    break;
                case R.id.age:
                    showAgePicker();
                    break;
                // Logout clears the token and sets login_id to "0", then sends the same two
                // broadcasts as the expired-login path.
                case R.id.login_out:
                    Constant.TOKENS = "";
                    prefs.putString("login_id","0");
                    Intent logoutIntent = new Intent();
                    logoutIntent.setAction("action_demo_layout");
                    getActivity().sendBroadcast(logoutIntent);
                    Intent loginIntent = new Intent();
                    loginIntent.setAction("action_demo_delete2");
                    getActivity().sendBroadcast(loginIntent);
                    break;
            }
        }
    }

    /**
     * Truncates the field to maxLength characters, counted as UTF-16 chars, and keeps the cursor
     * inside the new text.
     */
    class MaxLengthWatcher implements TextWatcher {

        private int maxLength;
        private EditText editText;

        public MaxLengthWatcher(int maxLength, EditText editText) {
            this.maxLength = maxLength;
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Reads the text from the field rather than from the editable passed in, so the
            // truncation works on what the field now holds.
            Editable editables = editText.getText();
            int len = editables.length();
            // 当输入字符个数超过限制的大小时，进行截断操作
            if (len > maxLength) {
                // 新建一个字符串，其长度为maxLength，内容为原editables的子串。
                // 设置到editText。
                int selectEndIndex = Selection.getSelectionEnd(editables);
                String str = editables.toString();
                String newStr = str.substring(0, maxLength);
                // setText fires this watcher again, but the new text is no longer than maxLength,
                // so that second pass skips truncation and the loop ends.
                editText.setText(newStr);
                editables = editText.getText();
                // 新字符串的长度
                int newLen = editables.length();
                // 新的光标所在位置
                int selEndIndex = selectEndIndex;
                // 如果旧光标位置大于了新字符串的长度，则将新的光标所在位置设为旧光标位置和新字符串长度中的最小值。
                if (selectEndIndex > newLen) {
                    // With a 16-character limit and 20 pasted characters, the old cursor at 20 is
                    // moved to 16.
                    selEndIndex = editables.length();
                }
                // 设置新光标所在的位置
                Selection.setSelection(editables, selEndIndex);
                ToastUtil.showToast(getActivity(), String.format(getString(R.string.et_maxlenth), maxLength));
            }
            // Runs on every change, so the hint set by the edit action is replaced once the text
            // changes.
            nickNameEdit.setHint(R.string.input_nickname);
            }
        }
    }
