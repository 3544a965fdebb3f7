// Replacement of OkGo 3.x (not served by any registry): only the members this app calls.
package com.lzy.okgo.cookie.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Keeps cookies in an SQLite database, by the host that set them, so they outlast an app restart.
 * A cookie sent again replaces the kept one; an expired one is dropped.
 */
public class DBCookieStore implements CookieStore {
    private static final String TABLE = "cookie";
    private final SQLiteOpenHelper helper;

    public DBCookieStore(Context context) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "okgo_cookie.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (host TEXT, name TEXT, domain TEXT, path TEXT,"
                        + " cookie TEXT, expires INTEGER, PRIMARY KEY (host, name, domain, path))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    @Override
    public synchronized void saveCookie(HttpUrl url, List<Cookie> cookies) {
        SQLiteDatabase db = helper.getWritableDatabase();
        long now = System.currentTimeMillis();
        for (Cookie c : cookies) {
            String[] key = {url.host(), c.name(), c.domain(), c.path()};
            db.delete(TABLE, "host = ? AND name = ? AND domain = ? AND path = ?", key);
            if (c.persistent() && c.expiresAt() <= now) continue;
            ContentValues values = new ContentValues();
            values.put("host", key[0]);
            values.put("name", key[1]);
            values.put("domain", key[2]);
            values.put("path", key[3]);
            values.put("cookie", c.toString());
            values.put("expires", c.persistent() ? c.expiresAt() : Long.MAX_VALUE);
            db.insert(TABLE, null, values);
        }
    }

    @Override
    public synchronized List<Cookie> loadCookie(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        for (Cookie c : query("host = ?", url.host())) {
            if (c.matches(url)) cookies.add(c);
        }
        return cookies;
    }

    @Override
    public synchronized List<Cookie> getAllCookie() {
        return query(null);
    }

    @Override
    public synchronized boolean removeAllCookie() {
        return helper.getWritableDatabase().delete(TABLE, null, null) > 0;
    }

    /** Drops the expired rows, then reads the others that fit where. */
    private List<Cookie> query(String where, String... args) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String now = String.valueOf(System.currentTimeMillis());
        db.delete(TABLE, "expires <= ?", new String[]{now});
        List<Cookie> cookies = new ArrayList<>();
        Cursor cursor = db.query(TABLE, new String[]{"host", "cookie"}, where, args, null, null, null);
        try {
            while (cursor.moveToNext()) {
                HttpUrl origin = new HttpUrl.Builder().scheme("http").host(cursor.getString(0)).build();
                Cookie cookie = Cookie.parse(origin, cursor.getString(1));
                if (cookie != null) cookies.add(cookie);
            }
        } finally {
            cursor.close();
        }
        return cookies;
    }
}
