/*
 * Opens the version-1 database stellar_database and creates its single chat table, with Id,
 * Message and flag columns.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ChatDbHelper extends SQLiteOpenHelper {

    public ChatDbHelper(Context context)
    {
        super(context, "stellar_database", null, 1);
    }
    @Override
    public void onCreate(SQLiteDatabase database) {
        String CREATE_MESSAGE_TABLE = " CREATE TABLE " + "chat" + " ( " + "Id"
                + " int , " + "Message" +" varchar"+ " , " + "flag"+ " varchar" +" " +
                " ) ";
        database.execSQL(CREATE_MESSAGE_TABLE);
    }

    /**
     * An upgrade discards every stored chat row, because the table is dropped before it is
     * recreated with the same columns as in onCreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database,  int oldVersion, int newVersion) {
        // delete and recreate
        database.execSQL("DROP TABLE IF EXISTS " + "chat");
        String CREATE_MESSAGE_TABLE = " CREATE TABLE " + "chat" + " ( " + "Id"
                + " int , " + "Message" +" varchar"+ " , " + "flag"+ " varchar" +" " +
                " ) ";
        database.execSQL(CREATE_MESSAGE_TABLE);

    }

}
