// Replacement of OkGo 3.x (not served by any registry): only the members this app calls.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.Request;

/**
 * convertResponse runs on OkHttp's thread; the others on the main looper, in the order onStart,
 * then onSuccess or onError, then onFinish.
 */
public interface Callback<T> {
    void onStart(Request<T> request);

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();

    T convertResponse(okhttp3.Response response) throws Throwable;
}
