/*
 * Keeps a shopping cart in a local SQLite table with one row per added line: product key,
 * quantity, display name, image reference and unit price, all stored as text. Each public method
 * opens the helper's database, runs one insert, delete or query, and returns a plain value. The
 * table itself is the only state shared between calls. Readers turn rows into string maps, a
 * numeric subtotal string, a JSON order payload or counts, and resetTables empties the cart in one
 * step.
 */
package com.ralvimex.contracts.kafiikafeeds;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class Cart extends SQLiteOpenHelper {

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "kafiika_cart_2";

    // Cart table name
    private static final String TABLE_CART = "cart";

    // Cart Table Columns names
    private static final String ID = "id";
    /**
     * The pdt, qty and unit columns hold numbers as TEXT. getTotal parses unit and qty with
     * Double.valueOf, while getCartList and getCartJSON read pdt back with getInt.
     */
    private static final String PDT = "pdt";
    private static final String QTY = "qty";
    private static final String NAME = "name";
    private static final String IMG = "img";
    private static final String UNIT = "unit";

    public Cart(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order here fixes the positional indexes 1 to 5 used in getProductDetails.
        // INTEGER PRIMARY KEY makes id a rowid alias assigned on insert, which is what ORDER BY id
        // DESC sorts on.
        String CREATE_CART_TABLE = "CREATE TABLE " + TABLE_CART + "("
                + ID + " INTEGER PRIMARY KEY,"
                + PDT + " TEXT,"
                + QTY + " TEXT,"
                + NAME + " TEXT,"
                + IMG + " TEXT,"
                + UNIT + " TEXT" + ")";
        db.execSQL(CREATE_CART_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping and recreating the table on a version change discards every cart row instead of
        // migrating them.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CART);
        onCreate(db);
    }

    /**
     * Storing a cart item in database
     */
    public void addCart(String pdt, String qty, String name, String img, String unit) {
        // Rows are never merged, so adding the same pdt twice inserts a second row;
        // isProductAlreadyAdded can check for an existing row before calling this.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(PDT, pdt); // Product
        values.put(QTY, qty); // qty
        values.put(NAME, name); // Name
        values.put(IMG, img); // Image
        values.put(UNIT, unit); // Unit price

        // Inserting Row
        db.insert(TABLE_CART, null, values);
        db.close(); // Closing database connection
    }

    /**
     * Delete Cart
     */
    public Integer deleteCartByProductID(Integer pdt) {
        SQLiteDatabase db = this.getWritableDatabase();

        // Matches every row with this product key, so all lines of one product are removed at
        // once; the return value is the number of rows deleted, 0 when none matched. The integer
        // is compared as its decimal string, so 12 matches a stored "12".
        return db.delete(TABLE_CART, "pdt = ? ",
                new String[]{Integer.toString(pdt)});
    }

    /**
     * Delete Cart
     */
    public Integer deleteCart(Integer id) {
        SQLiteDatabase db = this.getWritableDatabase();

        // id is the primary key, so this removes at most one row and returns 0 or 1.
        return db.delete(TABLE_CART, "id = ? ",
                new String[]{Integer.toString(id)});
    }

    /**
     * Getting Sub Total
     */
    public String getTotal() {
        double total = 0;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cur = db.rawQuery("SELECT * FROM " + TABLE_CART + " ORDER BY id DESC", null);
            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                int columnIndex = cur.getColumnIndex("unit");
                String amount = cur.getString(columnIndex);
                int c = cur.getColumnIndex("qty");
                String qty = cur.getString(c);
                // Each row adds unit times qty; for example, unit "1500" with qty "2" adds 3000.0,
                // and two such rows give "6000.0" from String.valueOf. A null or non-numeric unit
                // or qty throws here, and the catch returns "" for the whole total. An empty cart
                // skips the loop and returns "0.0".
                double mtotal = (Double.valueOf(amount)) * (Double.valueOf(qty));
                total = total + mtotal;
                cur.moveToNext();
            }

            cur.close();
            db.close();

            String stotal = String.valueOf(total);
            if (stotal == null) {
                stotal = "";
            }

            return stotal;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Getting the first cart item from database
     */
    public HashMap<String, String> getProductDetails() {
        HashMap<String, String> item = new HashMap<String, String>();
        // There is no ORDER BY, so SQLite decides which row comes first, and an empty table
        // returns an empty map.
        String selectQuery = "SELECT  * FROM " + TABLE_CART;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // Move to first row
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            // Positional indexes 1 to 5 skip column 0 (id) and depend on the column order in
            // onCreate.
            item.put("pdt", cursor.getString(1));
            item.put("qty", cursor.getString(2));
            item.put("name", cursor.getString(3));
            item.put("img", cursor.getString(4));
            item.put("unit", cursor.getString(5));
        }
        cursor.close();
        db.close();
        return item;
    }

    /**
     * Getting cart items from database
     */
    public ArrayList<HashMap<String, String>> getCartList() {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<HashMap<String, String>> cartdata = new ArrayList<HashMap<String, String>>();
        cartdata.clear();

        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_CART + " ORDER BY id DESC", null);
        // Move to first row
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            HashMap<String, String> map = new HashMap<String, String>();
            // Map keys mirror the column names, and rows arrive newest first because of ORDER BY
            // id DESC.
            map.put("id", String.valueOf(cursor.getInt(cursor.getColumnIndex("id"))));
            // pdt is read with getInt, so the stored text comes back as an integer string; for
            // example, "07" becomes "7".
            map.put("pdt", String.valueOf(cursor.getInt(cursor.getColumnIndex("pdt"))));
            map.put("qty", cursor.getString(cursor.getColumnIndex("qty")));
            map.put("name", cursor.getString(cursor.getColumnIndex("name")));
            map.put("img", cursor.getString(cursor.getColumnIndex("img")));
            map.put("unit", cursor.getString(cursor.getColumnIndex("unit")));

            cartdata.add(map);
            cursor.moveToNext();
        }

        cursor.close();
        db.close();
        return cartdata;
    }

    /**
     * Getting cart items as a JSON string
     */
    public String getCartJSON() {
        String cartdata = "";
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_CART + " ORDER BY id DESC", null);
        // Move to first row
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {

            // isLast decides the separator, so every entry except the final one gets a trailing
            // comma. For example, rows pdt 7 qty "3" then pdt 4 qty "1" (newest first) give
            // {"orders":[{"pdt":"7", "qty":"3"},{"pdt":"4", "qty":"1"}]}, and an empty cart gives
            // {"orders":[]}.
            if (cursor.isLast()) {
                String ndata = "{\"pdt\":\"" + String.valueOf(cursor.getInt(cursor.getColumnIndex("pdt"))) + "\", \"qty\":\"" + cursor.getString(cursor.getColumnIndex("qty")) + "\"}";
                cartdata = cartdata + ndata;
            } else {
                String ndata = "{\"pdt\":\"" + String.valueOf(cursor.getInt(cursor.getColumnIndex("pdt"))) + "\", \"qty\":\"" + cursor.getString(cursor.getColumnIndex("qty")) + "\"},";
                cartdata = cartdata + ndata;
            }

            cursor.moveToNext();
        }

        cursor.close();
        db.close();

        String data = "{\"orders\":[" + cartdata + "]}";
        return data;
    }

    /**
     * Getting product quantity from database
     */
    public String getProductQty(String id) {
        String count = "0";
        SQLiteDatabase db = this.getReadableDatabase();
        // When a product has several rows, ORDER BY id DESC makes the newest row's quantity the
        // answer; "0" comes back when no row matches.
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_CART + " WHERE pdt = ? ORDER BY id DESC",
                new String[]{String.valueOf(id)});
        // Move to first row
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            count = cursor.getString(cursor.getColumnIndex("qty"));
        }

        cursor.close();
        db.close();

        return count;
    }

    /**
     * Checking whether a product is already in the cart
     */
    public boolean isProductAlreadyAdded(String id) {
        String selectQuery = "SELECT  * FROM " + TABLE_CART + " WHERE pdt = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(id)});
        // Only the count matters, so one matching row or several duplicates both give true.
        int rowCount = cursor.getCount();
        db.close();
        cursor.close();

        return rowCount > 0;
    }

    /**
     * Getting cart row count
     */
    public int getRowCount() {
        String countQuery = "SELECT  * FROM " + TABLE_CART;
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(countQuery, null);
        // Counts by fetching every row and reading the cursor's size.
        int rowCount = cursor.getCount();

        db.close();
        cursor.close();

        // return row count
        return rowCount;
    }

    /**
     * Delete all rows of the cart table
     */
    public void resetTables() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Delete All Rows
        db.delete(TABLE_CART, null, null);
        db.close();
    }
}
