/*
 * Keeps notices in one SQLite table keyed by id and shows them as tips. Callers open() before
 * find, insert or clear and close() afterwards, because db is only set between those calls.
 * showNotices opens and closes by itself. Since close nulls db, any of those calls made on a
 * closed store throws a NullPointerException.
 */
package com.cyvatix.sdk.inner.util.notice;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyvatix.sdk.inner.platform.ControlUI;

/**
 * Notices that login answers carry, kept in SQLite until they are shown after login.
 */
public class NoticeStore extends SQLiteOpenHelper {
    private static NoticeStore instance;
    private final Context appContext;
    private SQLiteDatabase db;

    private NoticeStore(Context appContext) {
        super(appContext, "cyvatix_notice.db", null, 1);
        this.appContext = appContext;
    }

    /**
     * One store per application.
     */
    public static synchronized NoticeStore getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // The store is rebuilt whenever the application context differs, by identity, from the one
        // it was made with.
        if (instance == null || instance.appContext != appContext) {
            instance = new NoticeStore(appContext);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE notice (id TEXT PRIMARY KEY, content TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // An upgrade drops every stored notice rather than migrating rows.
        database.execSQL("DROP TABLE IF EXISTS notice");
        onCreate(database);
    }

    public void open() {
        db = getWritableDatabase();
    }

    @Override
    public synchronized void close() {
        super.close();
        // Cleared so a closed store cannot keep using a stale database handle.
        db = null;
    }

    /**
     * @return the notice with this id, or null
     */
    public Notice find(String id) {
        try (Cursor cursor = db.query("notice", new String[]{"id", "content"}, "id = ?",
                new String[]{id}, null, null, null)) {
            return cursor.moveToFirst() ? toNotice(cursor) : null;
        }
    }

    public void insert(Notice notice) {
        ContentValues values = new ContentValues();
        values.put("id", notice.getId());
        values.put("content", notice.getContent());
        // SQLiteDatabase.insert returns -1 instead of throwing when the id already exists, so a
        // repeated notice keeps its first content.
        db.insert("notice", null, values);
    }

    public void clear() {
        db.delete("notice", null, null);
    }

    /**
     * Shows each stored notice in a tip.
     */
    public void showNotices() {
        open();
        try (Cursor cursor = db.query("notice", new String[]{"id", "content"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                // Each row opens its own tip, so several notices stack as separate dialogs with
                // the last one on top.
                ControlUI.getInstance().showTip("公告", toNotice(cursor).getContent());
            }
        } finally {
            // Runs in finally so the store is shut even if a tip fails; a caller that had opened
            // the store earlier loses its handle as well.
            close();
        }
    }

    private static Notice toNotice(Cursor cursor) {
        Notice notice = new Notice();
        notice.setId(cursor.getString(0));
        notice.setContent(cursor.getString(1));
        return notice;
    }
}
