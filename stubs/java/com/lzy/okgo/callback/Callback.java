// Replacement of OkGo 3.x (not served by any registry): only the members this app calls.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

/** convertResponse runs on OkHttp's thread; onSuccess or onError then on the main looper. */
public interface Callback<T> {
    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    T convertResponse(okhttp3.Response response) throws Throwable;
}
