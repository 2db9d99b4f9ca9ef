/*
 * Sends a multipart/form-data POST through Volley and parses the JSON reply into the given class
 * with Gson. The constructor stores a text map and a file-path map. getBody adds each file, by
 * path, and each text value to one MultipartFormEntity and writes that entity into a byte buffer.
 * getBodyContentType reads its value from the same entity. Replies are first checked to be a JSON
 * object and then mapped by Gson. If the mapping fails, the body is parsed as ErrorResult and
 * handed to the ErrorCallback.
 */
package com.evvizo.tiku.network;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.evvizo.tiku.model.ErrorResult;
import com.evvizo.tiku.until.MultipartFormEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Multipart请求
 */
public class MultipartRequest<T> extends Request<T> {

    /**
     * Shared by getBody and getBodyContentType. getMultipartEntity exposes it, so callers can add
     * parts to it directly.
     */
    MultipartFormEntity multipartEntity = new MultipartFormEntity();

    Map<String, String> headers = new HashMap<>();

    private String responseHeaders;

    private Gson gson;
    private Class<T> responseClass;

    private Response.Listener<T> listener;
    private RequestHelper.ErrorCallback errorCallback;

    private Map<String, String> textParams;
    private Map<String, String> fileParams;


    /**
     * Both maps must be non-null, because getBody iterates them without checks. The values in
     * fileParams are file paths.
     */
    public MultipartRequest(String url,Class<T> clazz, Response.Listener<T> listener,
                            Response.ErrorListener errorListener,
                            RequestHelper.ErrorCallback errorCallback ,Map textParams, Map fileParams) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
        gson = new Gson();
        responseClass = clazz;
        this.textParams = textParams;
        this.fileParams = fileParams;
        this.errorCallback = errorCallback;
    }

    public MultipartFormEntity getMultipartEntity() {
        return multipartEntity;
    }

    @Override
    public String getBodyContentType() {

        return multipartEntity.getContentType().getValue();
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers;
    }

    @Override
    public byte[] getBody() {

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // File parts are added before text parts, so they come first in the written body.
            for (String key : this.fileParams.keySet()) {
                multipartEntity.addFilePart(key, new File(this.fileParams.get(key)));
            }
            for (String key : this.textParams.keySet()) {
                multipartEntity.addTextPart(key, this.textParams.get(key));
            }

            multipartEntity.writeTo(bos);
        } catch (IOException e) {
            android.util.Log.e("", "IOException writing to ByteArrayOutputStream");
        }

        return bos.toByteArray();

    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {

        Response<T> result = null;

        try {

            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            responseHeaders = response.headers.toString();

            android.util.Log.i("MultipartRequest", jsonString);
            try {
                // Rejects any body that is not a JSON object, such as a bare array or an HTML
                // page. That case ends in the JSONException branch with a ParseError and does not
                // call errorCallback.
                new JSONObject(jsonString);
                result = Response.success(gson.fromJson(jsonString, responseClass),
                        HttpHeaderParser.parseCacheHeaders(response));
            } catch (JsonSyntaxException ex) {
                // Valid JSON that Gson cannot map to responseClass is parsed again as ErrorResult
                // for the callback and then reported to Volley as a ParseError.
                android.util.Log.e("JsonSyntaxException", String.valueOf(ex));
                this.errorCallback.onError(gson.fromJson(jsonString, ErrorResult.class));
                result = Response.error(new ParseError(ex));
            }

        } catch (UnsupportedEncodingException ex) {
            result = Response.error(new ParseError(ex));
        } catch (JSONException e) {
            e.printStackTrace();
            result = Response.error(new ParseError(e));

        }

        return result;
    }

    @Override
    protected void deliverResponse(T response) {

        // A null listener is allowed, and the parsed response is then dropped.
        if (listener != null)
            listener.onResponse(response);
    }

    /**
     * 设置请求超时
     */
    public void setTimeoutSeconds(int timeoutSeconds){
        DefaultRetryPolicy policy = null;
        // Zero becomes 10000 ms, and any other value is the number of seconds times 1000. There
        // are no retries and the backoff multiplier is 1.0.
        if(timeoutSeconds == 0){
             policy = new DefaultRetryPolicy(10 * 1000, 0,
                    1.0F);
        }else{
            policy = new DefaultRetryPolicy(timeoutSeconds * 1000, 0,
                    1.0F);
        }
        setRetryPolicy(policy);
    }

}
