/*
 * Declares the ErrorCallback that receives parsed error bodies, plus an identity helper that
 * returns its argument.
 */
package com.evvizo.tiku.network;

import com.evvizo.tiku.model.ErrorResult;

public class RequestHelper {

    public static String identity(String seq) {
        return seq;
    }

    public interface ErrorCallback {
        void onError(ErrorResult result);
    }

}
