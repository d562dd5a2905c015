/*
 * Keeps each online order in one SQLite row keyed by order id. OrderPollManager deletes the row
 * once a check reports the order paid, and queryOrders hands back the rest after a restart.
 * insertOrder flattens the times list into comma-joined text and queryOrders parses it back, so
 * both must keep that format. All access goes through the one shared helper from getInstance,
 * which opens the database on its first read or write.
 */
package app.sdk.kkk.channel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.veldeza.game.kkk.entity.OrderReportBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The online orders waiting to be confirmed paid (SQLite). A row stays until its order is
 * confirmed, so polls cut off by a logout resume after the next login.
 */
public class OrderDbHelper extends SQLiteOpenHelper {

    private static final String TABLE = "report_order";
    private static OrderDbHelper instance;

    /**
     * Always the application context, never an Activity, because getInstance only passes that in.
     */
    private final Context context;

    private OrderDbHelper(Context context) {
        super(context, "kkk_order.db", null, 1);
        this.context = context;
    }

    /**
     * One helper per application.
     */
    public static synchronized OrderDbHelper getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Comparing against the application context means an Activity and its Application map to
        // the same helper.
        if (instance == null || instance.context != app) {
            instance = new OrderDbHelper(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // queryOrders filters on status 1, and order_id being the primary key is what lets
        // insertOrder replace a row.
        db.execSQL("CREATE TABLE " + TABLE + " (order_id TEXT PRIMARY KEY, status INTEGER, loop_count INTEGER,"
                + " times TEXT, common_user_id TEXT, user_id TEXT)");
    }

    /**
     * The helper is opened at version 1 only, so there is no schema step to run here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Keeps the order; an order kept before is replaced.
     */
    public void insertOrder(OrderReportBean order) {
        ContentValues values = new ContentValues();
        values.put("order_id", order.getOrderId());
        values.put("status", order.getStatus());
        values.put("loop_count", order.getLoopCount());
        // Times [5, 10, 30] are stored as "5,10,30"; a null list is stored as an empty string.
        values.put("times", order.getTimes() == null ? "" : TextUtils.join(",", order.getTimes()));
        values.put("common_user_id", order.getCommonUserId());
        values.put("user_id", order.getUserId());
        // REPLACE deletes the row with the same order_id and inserts the new one, which gets a new
        // rowid and so sorts after the orders already kept.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The orders not yet confirmed (status 1), oldest first; empty when there are none.
     */
    public List<OrderReportBean> queryOrders() {
        List<OrderReportBean> orders = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE, null, "status = ?", new String[]{"1"},
                null, null, "rowid");
        try {
            while (cursor.moveToNext()) {
                OrderReportBean order = new OrderReportBean();
                order.setOrderId(cursor.getString(cursor.getColumnIndexOrThrow("order_id")));
                order.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("status")));
                order.setLoopCount(cursor.getInt(cursor.getColumnIndexOrThrow("loop_count")));
                List<Integer> times = new ArrayList<>();
                // TextUtils.split returns an empty array for empty text, so an order saved without
                // times reads back with an empty list instead of a parse error.
                for (String time : TextUtils.split(cursor.getString(cursor.getColumnIndexOrThrow("times")), ",")) {
                    times.add(Integer.parseInt(time));
                }
                order.setTimes(times);
                order.setCommonUserId(cursor.getString(cursor.getColumnIndexOrThrow("common_user_id")));
                order.setUserId(cursor.getString(cursor.getColumnIndexOrThrow("user_id")));
                orders.add(order);
            }
        } finally {
            // Closed in finally, so a missing column or a bad number still releases the cursor.
            cursor.close();
        }
        return orders;
    }

    /**
     * Forgets a confirmed order.
     */
    public void deleteOrder(String orderId) {
        // An unknown id deletes nothing.
        getWritableDatabase().delete(TABLE, "order_id = ?", new String[]{orderId});
    }
}
