/*
 * Checks CacheManager's results for absent keys, and that objects and strings written through
 * AppHelper's config manager read back through CacheManager.getInstance().
 */
package com.evvizo.tiku.until;

import com.evvizo.tiku.AppHelper;
import com.evvizo.tiku.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

    @Test
    public void missingKeysGiveTheDefaultsCallersCompareWith() {
        CacheManager prefs = AppHelper.getInstance().getConfigManager();
        // An absent string key gives "", an absent int key gives the caller's default, and an
        // absent object gives null.
        assertEquals("", prefs.getString("login_id"));
        assertEquals(-1, prefs.getInt("open_alarm", -1));
        assertNull(prefs.getObject(RuntimeEnvironment.getApplication(), "userinfos"));
    }

    @Test
    public void objectsAndStringsRoundTrip() {
        CacheManager prefs = AppHelper.getInstance().getConfigManager();
        UserInfo user = new UserInfo();
        user.setName("小明");
        prefs.putObject(RuntimeEnvironment.getApplication(), "userinfos", user);
        prefs.putString("login_id", "1");

        // Reading through a different accessor from the one used for writing shows that both reach
        // the same stored values.
        UserInfo read = (UserInfo) CacheManager.getInstance().getObject(RuntimeEnvironment.getApplication(), "userinfos");
        assertEquals("小明", read.getName());
        assertEquals("1", CacheManager.getInstance().getString("login_id"));
    }
}
