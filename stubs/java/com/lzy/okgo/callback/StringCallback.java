// Replacement of OkGo 3.x (not served by any registry): only the members this app calls.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.ResponseBody;

/** Reads the body as text, in the charset of its Content-Type or else UTF-8; onError logs the exception. */
public abstract class StringCallback implements Callback<String> {
    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        try {
            return body == null ? null : body.string();
        } finally {
            response.close();
        }
    }

    @Override
    public void onError(Response<String> response) {
        Logger.getLogger("OkGo").log(Level.WARNING, "request failed", response.getException());
    }
}
