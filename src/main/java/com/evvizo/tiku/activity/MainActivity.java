package com.evvizo.tiku.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evvizo.tiku.R;
import com.evvizo.tiku.fragment.VideoClassifyFragment;
import com.evvizo.tiku.model.TabEntity;

import org.wlf.action_tab_pager.support.FragmentTabAdapter;
import org.wlf.action_tab_pager.view.ActionTabViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：资讯、社区、视频、我的四个tab
 */
public class MainActivity extends AppCompatActivity {

    private static final TabEntity[] TABS = {TabEntity.one, TabEntity.three, TabEntity.four, TabEntity.five};

    /**
     * 需要登录或登录过期时各页面发出 "action_demo_delete2"，打开登录页
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            startActivity(new Intent(MainActivity.this, LoginActivity.class));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        RadioGroup tabGroup = (RadioGroup) findViewById(R.id.tabs);
        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < TABS.length; i++) {
            RadioButton button = (RadioButton) getLayoutInflater().inflate(R.layout.tab_button, tabGroup, false);
            // Fixed ids, so a restored RadioGroup finds its checked button again.
            button.setId(i + 1);
            button.setText(TABS[i].getStrId());
            button.setCompoundDrawablesWithIntrinsicBounds(0, TABS[i].getImageId(), 0, 0);
            tabGroup.addView(button);
            fragments.add(Fragment.instantiate(this, TABS[i].getClss().getName()));
        }
        FragmentTabAdapter tabAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments);
        tabAdapter.setup(tabGroup, (ActionTabViewPager) findViewById(R.id.pager), false, false);
        tabGroup.check(1);

        IntentFilter filter = new IntentFilter("action_demo_delete2");
        // From Android 13 a receiver of the app's own broadcasts says it is not exported.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(loginReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(loginReceiver, filter);
        }
    }

    /**
     * The video tab starts VideoSelectActivity with request 4 through this activity; the chosen
     * directory (result 2, "videoListInfo") is handed on to it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof VideoClassifyFragment) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(loginReceiver);
    }
}
