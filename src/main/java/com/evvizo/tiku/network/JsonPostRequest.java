/*
 * Sends a form-encoded POST through Volley and turns the JSON reply into an instance of the given
 * class with Gson. The caller's map is read back through getParams and encoded by getBody, and the
 * parsed object reaches the success listener through deliverResponse. If the reply does not fit
 * that class, the body is parsed again as ErrorResult and passed to the ErrorCallback before
 * Volley gets a ParseError. setCookie and setTimeoutSeconds change state that Volley reads when it
 * runs the request, so they must be called before the request is queued.
 */
package com.evvizo.tiku.network;

import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.evvizo.tiku.model.ErrorResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class JsonPostRequest<T> extends Request<T> {

    public static final int METHOD_POST = Method.POST;
    private String cachedString;
    /**
     * Returned by getHeaders. Only setCookie adds to it, so a request without a cookie sends no
     * headers of its own.
     */
    private Map<String, String> headers = new HashMap<>(1);
    private Class<T> responseClass;
    private Response.Listener<T> responseListener;
    private Map<String, String> params;
    private RequestHelper.ErrorCallback errorCallback;
    private Gson gson = new Gson();
    public String note;



    private static final String TAG = "JsonObjectPostRequest";

    /**
     * The params map is stored as given and read on every getBody call. errorCallback is called
     * during parsing without a null check, so it must be non-null if a reply can fail to parse.
     */
    public JsonPostRequest(String url, Class<T> clazz,
                           Response.Listener<T> listener,
                           Response.ErrorListener errorListener,
                           RequestHelper.ErrorCallback errorCallback, Map params) {
        super(METHOD_POST, url, errorListener);
        responseClass = clazz;
        responseListener = listener;
        this.params = params;
        this.errorCallback = errorCallback;
    }

    protected Map<String, String> getParams()
            throws com.android.volley.AuthFailureError {
        return params;
    }

    /**
     * 处理POST请求传参
     */
    public byte[] getBody() throws com.android.volley.AuthFailureError {
        // Reads through getParams, so an override there would supply the body. A null or empty map
        // gives a null body.
        Map<String, String> params = getParams();
        if (params != null && params.size() > 0) {
            return encodeParameters(params, getParamsEncoding());
        }
        return null;
    }

    /**
     * Builds URL-encoded key=value pairs in the given charset. Every pair ends in '&', including
     * the last, and the map's iteration order decides the pair order.
     */
    private byte[] encodeParameters(Map<String, String> params, String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A key containing a bracket is cut before it: "ids[2]" with value "7" becomes
                // "ids=7&". Several such keys with the same prefix all appear under that prefix.
                int start = entry.getKey().indexOf('[');
                if (start == -1) {
                    encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                } else {
                    encodedParams.append(URLEncoder.encode(entry.getKey()
                            .substring(0, start), paramsEncoding));
                }
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                encodedParams.append('&');
            }
            return encodedParams.toString().getBytes(paramsEncoding);
        } catch (UnsupportedEncodingException uee) {
            // An unknown charset name cannot be recovered from here, so it is rethrown unchecked.
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }


    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> result = null;
        try {
            // Decodes with the charset named in the Content-Type header, as parsed by Volley.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            Log.i(TAG, jsonString);
            try {
                result = Response.success(gson.fromJson(jsonString, responseClass),
                        HttpHeaderParser.parseCacheHeaders(response));
            } catch (JsonSyntaxException ex) {
                // A body that Gson cannot map to responseClass is parsed again as ErrorResult for
                // the callback. It is then reported as a ParseError, so Volley's error listener
                // also runs.
                Log.e("JsonSyntaxException", String.valueOf(ex));
                errorCallback.onError(gson.fromJson(jsonString, ErrorResult.class));
                result = Response.error(new ParseError(ex));
            }
        } catch (UnsupportedEncodingException ex) {
            result = Response.error(new ParseError(ex));
        }
        return result;
    }

    @Override
    protected void deliverResponse(T response) {
        responseListener.onResponse(response);
    }

    @Override
    public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
        return headers;
    }

    public void setCookie(String cookie) {
        this.headers.put("Cookie", cookie);
    }

    /**
     * 设置请求超时  如果超时时间为0 默认时间设置10s
     */
    public void setTimeoutSeconds(int timeoutSeconds) {
        DefaultRetryPolicy policy = null;
        // Zero selects the 10-second default, while 15 gives 15000 ms. The retry count is 0 and
        // the backoff multiplier is 1.0, so each request is tried once.
        if (timeoutSeconds == 0) {
            policy = new DefaultRetryPolicy(10 * 1000, 0,
                    1.0F);
        } else {
            policy = new DefaultRetryPolicy(timeoutSeconds * 1000, 0,
                    1.0F);
        }
        setRetryPolicy(policy);
    }
}
