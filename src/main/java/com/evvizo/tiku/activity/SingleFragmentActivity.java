package com.evvizo.tiku.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.evvizo.tiku.R;

/**
 * 只承载一个Fragment的Activity的基类
 */
public abstract class SingleFragmentActivity extends AppCompatActivity {

    /**
     * Set in onCreate, restored or new, so subclasses can read it after super.onCreate.
     */
    protected Fragment fragment;

    /**
     * 创建要承载的Fragment，Intent中的参数在这里交给它
     */
    protected abstract Fragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        // After a recreation the fragment manager already holds the restored fragment.
        fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment == null) {
            fragment = createFragment();
            // commit is asynchronous, so the fragment's views exist only after the transaction
            // runs.
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    /**
     * Fragments start some requests through getActivity(), so those results arrive here; results
     * of the fragment's own requests (index in the upper 16 bits) are already routed by super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For example, plain request 4 gives 4 >> 16 == 0 and is forwarded; 65540 (65536 + 4)
        // gives 1 and is left to super.
        if ((requestCode >> 16) == 0) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission request codes are split the same way.
        if ((requestCode >> 16) == 0) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
