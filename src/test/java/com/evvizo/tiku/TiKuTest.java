/*
 * Checks that starting the application from the manifest wires the single app instance into TiKu's
 * static accessor, Constant.Global_Context and the TXLiveBase listener. It also checks that
 * AppHelper has built its data repository and default typeface.
 */
package com.evvizo.tiku;

import com.evvizo.tiku.constant.Constant;
import com.tencent.rtmp.TXLiveBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class TiKuTest {

    @Test
    public void applicationStartsFromTheManifest() {
        TiKu app = (TiKu) RuntimeEnvironment.getApplication();
        assertSame(app, TiKu.getInstance());
        assertSame(app, Constant.Global_Context);
        assertSame(app, TXLiveBase.getInstance().listener);
        assertNotNull(AppHelper.getInstance().getDataRepository());
        assertNotNull(AppHelper.getInstance().getDefaultTypeface());
    }
}
