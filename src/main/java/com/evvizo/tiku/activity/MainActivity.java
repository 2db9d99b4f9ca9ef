/*
 * Builds one radio button for each entry of TABS, and a change of the checked button shows that
 * tab's fragment, creating it the first time and hiding the others. The activity registers a
 * receiver in onCreate and unregisters it in onDestroy. Each broadcast it receives in that span
 * opens LoginActivity. Results for request 4 are passed on to every VideoClassifyFragment the
 * fragment manager holds.
 */
package com.evvizo.tiku.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evvizo.tiku.R;
import com.evvizo.tiku.fragment.VideoClassifyFragment;
import com.evvizo.tiku.model.TabEntity;

/**
 * 主界面：资讯、社区、视频、我的四个tab
 */
public class MainActivity extends AppCompatActivity {

    /**
     * The array order fixes the button ids, 1 to 4, and onCheckedChanged maps an id back by index.
     * Reordering this array therefore also changes which tab id 1 opens at start.
     */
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
        for (int i = 0; i < TABS.length; i++) {
            RadioButton button = (RadioButton) getLayoutInflater().inflate(R.layout.tab_button, tabGroup, false);
            // Fixed ids, so a restored RadioGroup finds its checked button again.
            button.setId(i + 1);
            button.setText(TABS[i].getStrId());
            button.setCompoundDrawablesWithIntrinsicBounds(0, TABS[i].getImageId(), 0, 0);
            tabGroup.addView(button);
        }
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The ids were set to index plus one, so an id of 3 selects TABS[2], which is
                // TabEntity.four.
                showTab(TABS[checkedId - 1]);
            }
        });
        // Checking the first button fires the listener above, so the first tab is shown through
        // the same showTab path as a user tap.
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
     * 第一次选中时才创建tab的fragment并保留（视频页创建时就要求登录和存储权限），显示选中的，隐藏其他
     */
    private void showTab(TabEntity tab) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (TabEntity other : TABS) {
            // Each tab's fragment is found by its string id used as a tag, the same tag it was
            // added with below. Any restored fragments are found again this way, so they are not
            // duplicated.
            Fragment fragment = fragmentManager.findFragmentByTag(other.getStringId());
            if (fragment != null && other != tab) {
                transaction.hide(fragment);
            }
        }
        Fragment fragment = fragmentManager.findFragmentByTag(tab.getStringId());
        if (fragment == null) {
            // Fragment.instantiate creates the class with no arguments, so a tab fragment gets no
            // bundle from here.
            transaction.add(R.id.container, Fragment.instantiate(this, tab.getClss().getName()), tab.getStringId());
        } else {
            transaction.show(fragment);
        }
        // commitNow applies the transaction at once, so the next showTab call already finds this
        // fragment by its tag and does not add a second one.
        transaction.commitNow();
    }

    /**
     * The video tab starts VideoSelectActivity with request 4 through this activity; the chosen
     * directory (result 2, "videoListInfo") is handed on to it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4) {
            // Only request 4 is forwarded, and only to VideoClassifyFragment instances. Other
            // results stop at super.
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
        // This pairs with the registration in onCreate. The receiver stays active for the whole
        // life of the activity, including while another activity covers it.
        unregisterReceiver(loginReceiver);
    }
}
