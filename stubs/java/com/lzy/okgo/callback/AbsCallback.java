// Replacement of OkGo 3.x (not served by any registry): only the members this app calls.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.Request;

import java.util.logging.Level;
import java.util.logging.Logger;

/** A Callback whose onStart and onFinish do nothing and whose onError logs the exception. */
public abstract class AbsCallback<T> implements Callback<T> {
    @Override
    public void onStart(Request<T> request) {
    }

    @Override
    public void onError(Response<T> response) {
        Throwable e = response == null ? null : response.getException();
        Logger.getLogger("OkGo").log(Level.WARNING, "request failed", e);
    }

    @Override
    public void onFinish() {
    }
}
