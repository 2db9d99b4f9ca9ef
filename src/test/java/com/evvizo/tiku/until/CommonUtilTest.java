/*
 * Pins three CommonUtil behaviours: landline validation, Unicode escape decoding and query string
 * parsing.
 */
package com.evvizo.tiku.until;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {

    @Test
    public void landlineWithAreaCodeFrom03To09IsValid() {
        assertTrue(CommonUtil.isValidPhone("0371-12345678"));
        // An extension after a second hyphen is accepted too.
        assertTrue(CommonUtil.isValidPhone("0371-1234567-12"));
    }

    @Test
    public void textBeforeTheFirstEscapeIsKept() {
        assertEquals("回复：中文", CommonUtil.decodeUnicodeEscapes("回复：\\u4e2d\\u6587"));
    }

    @Test
    public void queryValuesKeepTheirCase() {
        // Only the value is checked: it comes back exactly as written, not lower-cased.
        assertEquals("AbC9", CommonUtil.parseQueryParams("https://service.example/a?token=AbC9&id=1").get("token"));
    }
}
