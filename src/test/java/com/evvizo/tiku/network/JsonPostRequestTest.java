/*
 * Checks how JsonPostRequest turns a raw JSON reply into a Volley Response. parse() feeds a body
 * straight into parseNetworkResponse, and the error callback stores any ErrorResult it gets in a
 * field that the tests read afterwards.
 */
package com.evvizo.tiku.network;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.evvizo.tiku.model.ErrorResult;
import com.evvizo.tiku.model.LoginResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class JsonPostRequestTest {

    /**
     * JUnit builds a new instance for each test, so this starts null every time and stays null
     * unless the error callback runs.
     */
    private ErrorResult error;

    private Response<LoginResult> parse(String body) {
        JsonPostRequest<LoginResult> request = new JsonPostRequest<>(ApiClient.APP_URL_PREFIX, LoginResult.class,
                null, null, new RequestHelper.ErrorCallback() {
            @Override
            public void onError(ErrorResult result) {
                error = result;
            }
        }, null);
        // The header names utf-8 so the Chinese text in the bodies decodes intact; nothing is
        // sent, and parsing runs synchronously on the given bytes.
        return request.parseNetworkResponse(new NetworkResponse(body.getBytes(StandardCharsets.UTF_8),
                Collections.singletonMap("Content-Type", "application/json; charset=utf-8")));
    }

    @Test
    public void replyBecomesTheListenersObject() {
        Response<LoginResult> response = parse("{\"resultcode\":\"200\",\"result\":{\"token\":\"t1\",\"name\":\"小明\"}}");
        assertTrue(response.isSuccess());
        assertEquals("t1", response.result.getResult().getToken());
        assertEquals("小明", response.result.getResult().getName());
        assertNull(error);
    }

    @Test
    public void errorShapeReachesErrorCallbackWithItsCode() {
        // Here result is a plain string rather than an object, with a non-200 code; the request
        // reports failure and hands the code and message to the callback.
        Response<LoginResult> response = parse("{\"resultcode\":\"900011\",\"result\":\"登录已过期\"}");
        assertFalse(response.isSuccess());
        assertEquals("900011", error.getResultCode());
        assertEquals("登录已过期", error.getResult());
    }
}
