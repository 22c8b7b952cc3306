package com.renremex.app;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.ChatDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 17: the local chat table. */
@RunWith(RobolectricTestRunner.class)
public class ChatDbTest {
    static String columns(SQLiteDatabase db) {
        StringBuilder names = new StringBuilder();
        try (Cursor c = db.rawQuery("PRAGMA table_info(chat)", null)) {
            while (c.moveToNext()) {
                names.append(c.getString(c.getColumnIndexOrThrow("name"))).append(' ');
            }
        }
        // trim drops the space after the last name, giving "Id Message flag".
        return names.toString().trim();
    }

    static long rows(SQLiteDatabase db) {
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM chat", null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    @Test
    public void createsTheChatTable() {
        SQLiteDatabase db = new ChatDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        assertEquals("Id Message flag", columns(db));
        db.execSQL("INSERT INTO chat (Id, Message, flag) VALUES (?, ?, ?)", new Object[]{1, "hello", "sent"});
        assertEquals(1, rows(db));
    }

    @Test
    public void upgradeRecreatesTheTableEmpty() {
        ChatDbHelper helper = new ChatDbHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("INSERT INTO chat (Id, Message, flag) VALUES (?, ?, ?)", new Object[]{1, "hello", "sent"});
        // Called directly with versions 1 and 2, instead of by opening the database at a newer
        // version.
        helper.onUpgrade(db, 1, 2);
        assertEquals("Id Message flag", columns(db));
        assertEquals(0, rows(db));
    }
}
