/*
 * Checks that UnicodeUtils.decode replaces only complete escapes with four hex digits and leaves
 * everything else as written.
 */
package com.evvizo.tiku.until;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UnicodeUtilsTest {

    @Test
    public void prefixWithoutAFullEscapeStaysText() {
        assertEquals("C:\\users\\中", UnicodeUtils.decode("C:\\users\\\\u4e2d"));
        assertEquals("中文\\u4e", UnicodeUtils.decode("\\u4e2d文\\u4e"));
        assertEquals("D:\\uaeolus", UnicodeUtils.decode("D:\\uaeolus"));
    }
}
