// Replacement of OkGo 3.x (not served by any registry): only the members this app calls.
package com.lzy.okgo.model;

/** Headers for a request; the app adds none to it, so it holds none. */
public class HttpHeaders {
}
