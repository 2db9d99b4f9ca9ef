/*
 * Collects a problem report: a title, a content text, a type picked with radio buttons and an
 * image picked from the device. Picking an image decodes it, shows it, and rewrites it as
 * "problem.jpg" in the app's image folder. The submit button uploads that file's path and name
 * together with the text fields. Server errors are shown as a toast through a Handler, and two
 * result codes also open the login screen.
 */
package com.evvizo.tiku.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evvizo.tiku.AppHelper;
import com.evvizo.tiku.R;
import com.evvizo.tiku.activity.LoginActivity;
import com.evvizo.tiku.network.RequestHelper;
import com.evvizo.tiku.constant.Constant;
import com.evvizo.tiku.model.ErrorResult;
import com.evvizo.tiku.model.Result;
import com.evvizo.tiku.until.AppStorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class TestUpProFragment extends Fragment {
    private final String IMAGE_MIME_TYPE = "image/*";
    /**
     * Request code for the image picker. onActivityResult acts only on this code.
     */
    private final int REQUEST_IMAGE = 0;
    private EditText titleEdit;
    private EditText contentEdit;
    private RadioGroup typeGroup;
    private RadioButton radioOption1;
    private RadioButton radioOption2;
    /**
     * Empty until a radio button is checked. It is sent unchanged.
     */
    private String selectedType = "";
    private Button submitButton;
    private ImageView imagePreview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.textlayout, container, false);
        titleEdit = (EditText) view.findViewById(R.id.text1);
        contentEdit = (EditText) view.findViewById(R.id.text2);
        radioOption1 = (RadioButton) view.findViewById(R.id.rb1);
        radioOption2 = (RadioButton) view.findViewById(R.id.rb2);
        submitButton = (Button) view.findViewById(R.id.btn1);
        typeGroup = (RadioGroup) view.findViewById(R.id.rg_btn);
        imagePreview = (ImageView) view.findViewById(R.id.iv1);

        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.rb1:
                        // The button's visible label, not its id, becomes the type that is
                        // uploaded.
                        selectedType = radioOption1.getText().toString();
                        break;

                    case R.id.rb2:
                        selectedType = radioOption2.getText().toString();
                        break;
                }
            }
        });

        imagePreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.setType(IMAGE_MIME_TYPE);
                startActivityForResult(i, REQUEST_IMAGE);
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadTest();
            }
        });
        return view;
    }

    /**
     * Sends the form together with the saved image path. The path is "" if no image has been
     * picked yet.
     */
    private void uploadTest() {

        Response.Listener<Result> listener = new Response.Listener<Result>() {
            @Override
            public void onResponse(Result response) {
                handleResult(response);
            }

            // Success only logs the result code and shows nothing on screen.
            public void handleResult(Result result) {
                Log.e("results", result.getResultcode());
            }
        };

        AppHelper.getInstance().getDataRepository().uploadProblem(imagePath
                , getFileName(imagePath), titleEdit.getText().toString()
                , contentEdit.getText().toString(), selectedType,  listener, errorListener, errorCallback);
    }
    /**
     * Returns the text after the last "/". For example, ".../images/problem.jpg" gives
     * "problem.jpg", and "" gives "" because split returns one empty element.
     */
    private String getFileName(String path) {
        String arr[] = path.split("/");
        return arr[arr.length - 1];
    }
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            //处理错误
            Log.e("error",String.valueOf(error));
        }
    };

    private String responseMessage = "";
    private RequestHelper.ErrorCallback errorCallback = new RequestHelper.ErrorCallback() {
        @Override
        public void onError(ErrorResult error) {
            Log.e("pwderror", error.getResult());
            // These two codes open LoginActivity, and the error message is still shown as a toast
            // afterwards.
            if (error.getResultCode().equals("900011") || error.getResultCode().equals("900017")) {
                // token失效
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                getActivity().startActivity(intent);
            }
            responseMessage = error.getResult();
            // The toast is shown through the handler, on the thread that created the fragment.
            messageHandler.sendEmptyMessage(1);
        }
    };

    /**
     * Created without a Looper, so it runs on the thread that creates the fragment. It handles
     * only message 1, showing responseMessage.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Toast.makeText(Constant.Global_Context, responseMessage, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    Bitmap selectedBitmap = null;
    /**
     * Stays "" until a picked image has been written to disk.
     */
    String imagePath = "";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick returns early, so the earlier image and path are kept.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            ContentResolver resolver = getActivity().getContentResolver();
            // 照片的原始资源地址
            if (requestCode == REQUEST_IMAGE) {
                try {
                    // 使用ContentProvider通过URI获取原始图片
                    Uri photoUri = data.getData();
                    // Decodes the full-size image through the content resolver.
                    selectedBitmap = MediaStore.Images.Media.getBitmap(resolver, photoUri);
                    imagePreview.setImageBitmap(selectedBitmap);

                    // 选图应用给的 uri 不一定有可读的文件路径（文档 uri 没有 DATA 列），
                    // 所以把图片存进应用目录，上传这个文件
                    File picture = new File(AppStorageUtil.getImageDir(getActivity()), "problem.jpg");
                    // The same file name is used every time, so each pick overwrites the previous
                    // one.
                    FileOutputStream out = new FileOutputStream(picture);
                    // Re-encodes as JPEG at quality 90, whatever the source format was.
                    selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.close();
                    // Set only after the write and close succeed. If any step throws IOException,
                    // imagePath keeps its earlier value.
                    imagePath = picture.getPath();

                } catch (IOException e) {
                }
            }
        }

    }
}
