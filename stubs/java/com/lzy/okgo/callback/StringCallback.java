// Replacement of OkGo 3.x (not served by any registry): only the members this app calls.
package com.lzy.okgo.callback;

import okhttp3.ResponseBody;

/** Reads the body as text, in the charset of its Content-Type or else UTF-8. */
public abstract class StringCallback extends AbsCallback<String> {
    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        try {
            return body == null ? null : body.string();
        } finally {
            response.close();
        }
    }
}
