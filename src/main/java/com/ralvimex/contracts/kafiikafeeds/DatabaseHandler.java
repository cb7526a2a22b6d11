/*
 * Stores the user's uid, name, email and phone in one local SQLite table, in a database separate
 * from the cart. addUser inserts a row, getUserDetails reads the first row into a map keyed by
 * column name, getRowCount counts rows and resetTables removes them all. The order screen reads
 * k_phone and k_uid from that map. Each method opens and closes the database itself.
 */
package com.ralvimex.contracts.kafiikafeeds;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

public class DatabaseHandler extends SQLiteOpenHelper {

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "kafiika_feeds_ug";

    // Login table name
    private static final String TABLE_LOGIN = "users";

    // Login Table Columns names
    private static final String KEY_ID = "k_id";
    private static final String UID = "k_uid";
    private static final String NAME = "k_name";
    private static final String EMAIL = "k_email";
    private static final String PHONE = "k_phone";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_LOGIN_TABLE = "CREATE TABLE " + TABLE_LOGIN + "("
                + KEY_ID + " INTEGER PRIMARY KEY,"
                + UID + " TEXT,"
                + NAME + " TEXT,"
                + EMAIL + " TEXT,"
                + PHONE + " TEXT" + ")";
        db.execSQL(CREATE_LOGIN_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version change drops the table, so any stored user is lost rather than migrated.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOGIN);
        onCreate(db);
    }

    /**
     * Storing user details in database
     */
    public void addUser(String uid, String name, String email, String phone) {
        // An existing row is never replaced, so a second call adds another row and getUserDetails
        // still reads whichever row SQLite returns first.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(UID, uid); // UID
        values.put(NAME, name); // Name
        values.put(EMAIL, email); // Email
        values.put(PHONE, phone); // Phone

        // Inserting Row
        db.insert(TABLE_LOGIN, null, values);
        db.close(); // Closing database connection
    }

    /**
     * Getting user data from database
     */
    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<String, String>();
        String selectQuery = "SELECT  * FROM " + TABLE_LOGIN;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // Move to first row
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            // Indexes 1 to 4 skip k_id and follow the column order in onCreate. With no rows the
            // map stays empty, so every get returns null.
            user.put("k_uid", cursor.getString(1));
            user.put("k_name", cursor.getString(2));
            user.put("k_email", cursor.getString(3));
            user.put("k_phone", cursor.getString(4));
        }
        cursor.close();
        db.close();
        // return user
        return user;
    }

    /**
     * Getting users row count
     */
    public int getRowCount() {
        String countQuery = "SELECT  * FROM " + TABLE_LOGIN;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int rowCount = cursor.getCount();
        db.close();
        cursor.close();
        // return row count
        return rowCount;
    }


    /**
     * Delete all rows of the users table
     */
    public void resetTables() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Delete All Rows
        db.delete(TABLE_LOGIN, null, null);
        db.close();
    }

}
