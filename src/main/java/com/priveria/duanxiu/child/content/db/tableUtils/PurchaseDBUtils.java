/*
 * Reads and writes purchase-order rows in the order-history table, mostly through
 * OrderHistoryProvider's content URI, and for the max-seqid query through a raw query on the
 * YYCallDatabaseFactory database. cursor2data turns a row into an OrderStruct and
 * data2contentValues turns an OrderStruct into insert values, so the query helpers and
 * createServerOrder share one column mapping. Updates and id lookups match on bigosvr_orderid,
 * while the other queries filter on productid, curstep, status, price and uid. Every provider
 * query sorts by time descending, so single-row lookups return the newest match, and swallowed
 * query failures yield null, an empty list, an empty string or 0.
 */
package com.priveria.duanxiu.child.content.db.tableUtils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.priveria.duanxiu.child.content.db.YYCallDatabaseFactory;
import com.priveria.duanxiu.content.OrderHistoryProvider;

import java.util.ArrayList;
import java.util.List;

public final class PurchaseDBUtils {

    /**
     * Reads each column by name, so the cursor's projection must contain all of these columns,
     * which a null projection gives; a missing column makes getColumnIndex return -1. The caller
     * positions the cursor, and this method never moves it.
     */
    public static OrderStruct cursor2data(Cursor cursor) {
        long bigosvr_orderid = cursor.getLong(cursor.getColumnIndex("bigosvr_orderid"));
        String Playstore_orderid = cursor.getString(cursor.getColumnIndex("playstore_orderid"));
        String Token = cursor.getString(cursor.getColumnIndex("token"));
        String productId = cursor.getString(cursor.getColumnIndex("productid"));
        // The constructor takes productId before the token, the reverse of the order they are read
        // above.
        OrderStruct data = new OrderStruct(bigosvr_orderid, Playstore_orderid, productId, Token);
        data.mSeqId = cursor.getInt(cursor.getColumnIndex("seqid"));
        data.mProductName = cursor.getString(cursor.getColumnIndex("productname"));
        data.mPrice = cursor.getFloat(cursor.getColumnIndex("price"));
        data.mCurrency_unit = cursor.getString(cursor.getColumnIndex("currency_unit"));
        data.mQuantity = cursor.getShort(cursor.getColumnIndex("quantity"));
        data.mTime = cursor.getInt(cursor.getColumnIndex("time"));
        data.mCharge_type = cursor.getShort(cursor.getColumnIndex("charge_type"));
        data.mCharge = cursor.getInt(cursor.getColumnIndex("charge"));
        data.mCurStep = cursor.getShort(cursor.getColumnIndex("curstep"));
        data.mStatus = cursor.getShort(cursor.getColumnIndex("status"));
        return data;
    }

    /**
     * Finds the newest order for this product, price and uid that sits at curstep 4, or null when
     * ctx is null, the query throws, or no row matches. price is bound as the exact string the
     * caller passes.
     */
    public static OrderStruct queryReuseOrder(Context ctx, String SKU, String price, int uid) {
        OrderStruct data = null;
        if (ctx != null) {
            String s = "productid = ? and curstep = ? and price = ? and uid = ? ";
            String[] ss = new String[] { SKU, String.valueOf(4), price, String.valueOf(uid)};
            Cursor cursor = null;
            try {
                // Provider exceptions are swallowed and leave cursor null, so the method falls
                // through and returns null.
                cursor = ctx.getContentResolver().query(OrderHistoryProvider.CONTENT_URI, null, s, ss, "time DESC");
            } catch (Exception e) {

            }
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    data = PurchaseDBUtils.cursor2data(cursor);
                }
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Collects every order with curstep 8 or 16 and status 2 or 4, newest first. The result is an
     * empty list, never null, when ctx is null, the query fails or nothing matches.
     */
    public static List<OrderStruct> queryOrdersNotFinished(Context ctx, int lastTime) {
        List<OrderStruct> list = new ArrayList<OrderStruct>();

        if (ctx != null) {
            String s = "curstep in (?,?) and status in (?,?)";
            String[] ss = new String[] { String.valueOf(8), String.valueOf(16),
                                        String.valueOf(2),
                                        String.valueOf(4)};
            Cursor cursor = null;
            try {
                cursor = ctx.getContentResolver().query(OrderHistoryProvider.CONTENT_URI, null, s, ss, "time DESC");
            } catch (Exception e) {
            }
            if (cursor != null) {
                // moveToFirst guards the do-while so an empty cursor adds nothing; each pass maps
                // the current row, and moveToNext returns false after the last row.
                if (cursor.moveToFirst()) {
                    OrderStruct data = null;
                    do {
                        data = PurchaseDBUtils.cursor2data(cursor);
                        list.add(data);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Same flow as queryOrdersNotFinished but with one exact curstep and status; for example (8,
     * 2) binds the args {"8", "2"}.
     */
    public static List<OrderStruct> queryOrders(Context ctx, int curStep, int status) {
        List<OrderStruct> list = new ArrayList<OrderStruct>();
        if (ctx != null) {
            String s = "curstep = ? and status = ? ";
            String[] ss = new String[] {String.valueOf(curStep), String.valueOf(status)};
            Cursor cursor = null;
            try {
                cursor = ctx.getContentResolver().query(OrderHistoryProvider.CONTENT_URI, null, s, ss, "time DESC");
            } catch (Exception e) {

            }
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    OrderStruct data = null;
                    do {
                        data = PurchaseDBUtils.cursor2data(cursor);
                        list.add(data);
                    } while (cursor.moveToNext());
                }
                cursor.close();

            }
        }
        return list;
    }

    /**
     * Looks up an order by its bigosvr_orderid; if several rows share it, the newest by time wins.
     * Null when none matches or the query fails.
     */
    public static OrderStruct queryOrder(Context ctx, long orderId) {
        OrderStruct data = null;
        if (ctx != null) {
            String s = "bigosvr_orderid = ?";
            String[] ss = new String[] {String.valueOf(orderId)};
            Cursor cursor = null;
            try {
                cursor = ctx.getContentResolver().query(OrderHistoryProvider.CONTENT_URI, null, s, ss, "time DESC");
            } catch (Exception e) {
            }

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    data = PurchaseDBUtils.cursor2data(cursor);
                }
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Returns the productname of the newest order for productId, projecting only that column. It
     * returns an empty string, not null, when ctx or productId is null, the query fails or nothing
     * matches, but a matching row whose productname is null still returns null.
     */
    public static String queryProductNameByProductId(Context ctx, String productId) {

        String productName = "";

        if (ctx == null || productId == null) {
            return productName;
        }

        String selection = "productid = ?";
        String[] selectionArgs = new String[] {productId};
        String[] projection = new String[] { "productname" };
        Cursor cursor = null;

        try {
            cursor = ctx.getContentResolver().query(OrderHistoryProvider.CONTENT_URI, projection, selection, selectionArgs, "time DESC");
        } catch (Exception e) {
        }

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                productName = cursor.getString(cursor.getColumnIndex("productname"));
            }
            cursor.close();
        }

        return productName;

    }

    /**
     * Returns the largest seqid in orderhistory from a raw SQL query, after Init prepares the
     * factory with ctx. Returns 0 when ctx is null or the query throws.
     */
    public static int queryCurMaxSeq(Context ctx) {
        int seq = 0;

        if (ctx == null)
            return seq;

        String sql = "select max(seqid) from orderhistory";

        Cursor cursor = null;

        try {
            YYCallDatabaseFactory.Init(ctx);
            cursor = YYCallDatabaseFactory.getDatabase().rawQuery(sql, null);
        }
        catch (Exception e) {

        }

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                seq = cursor.getInt(0);
            }
            cursor.close();
        }

        return seq;

    }

    /**
     * Returns the newest order for productId whose curstep and status fall in the sets bound
     * below, or null when ctx is null, the query fails or nothing matches.
     */
    public static OrderStruct queryOrder(Context ctx, String productId) {
        OrderStruct data = null;
        if (ctx != null) {
            String selection = "productid = ? and curstep in (?,?) and status in (?,?,?)";
            String[] selectionArgs = new String[] {productId, String.valueOf(16), String.valueOf(8), String.valueOf(2),
                                        String.valueOf(4), String.valueOf(16)};
            Cursor cursor = null;
            try {
                cursor = ctx.getContentResolver().query(OrderHistoryProvider.CONTENT_URI, null, selection, selectionArgs, "time DESC");
            } catch (Exception e) {
            }

            if (cursor == null) {
                return data;
            }

            if (cursor.moveToFirst()) {
                data = PurchaseDBUtils.cursor2data(cursor);
            }
            cursor.close();

        }
        return data;
    }

    /**
     * Sets price, productname, quantity and currency_unit on the rows whose bigosvr_orderid
     * matches, and returns true if at least one row changed. ctx must be non-null, and nothing
     * here catches provider exceptions.
     */
    public static boolean updateOrderDescInfo(Context ctx, long bigoOrderId, String price, String productName, int quantity,
                                    String currencyUnit) {
        ContentValues values = new ContentValues();
        values.put("price", price);
        values.put("productname", productName);
        values.put("quantity", Integer.valueOf(quantity));
        values.put("currency_unit", currencyUnit);
        // The id goes into the where clause as a quoted literal, so no selection args are passed.
        int ret = ctx.getContentResolver().update(OrderHistoryProvider.CONTENT_URI, values,
                    "bigosvr_orderid=\"" + bigoOrderId + "\"", null);
        return ret > 0;
    }

    /**
     * Stores the store token and purchase id on the order whose bigosvr_orderid is orderId, and
     * returns true if any row was updated.
     */
    public static boolean updateOrderPurchaseStatus(Context ctx, long orderId, String token, String purchaseId) {
        ContentValues values = new ContentValues();
        values.put("token", token);
        values.put("playstore_orderid", purchaseId);
        int ret = ctx.getContentResolver().update(OrderHistoryProvider.CONTENT_URI, values,
                "bigosvr_orderid=\"" + orderId + "\"", null);
        return ret > 0;
    }

    /**
     * Writes curstep and status in one update so the two columns change together; returns true
     * when a row matched.
     */
    public static boolean updateOrderStatus(Context ctx, long bigoOrderId, int stepStatus, int status) {
        ContentValues values = new ContentValues();
        values.put("curstep", Integer.valueOf(stepStatus));
        values.put("status", Integer.valueOf(status));
        int ret = ctx.getContentResolver().update(OrderHistoryProvider.CONTENT_URI, values,
                "bigosvr_orderid=\"" + bigoOrderId + "\"", null);
        return ret > 0;
    }

    /**
     * Builds a new order from the server-side fields only and inserts it via data2contentValues.
     * Returns the new row's Uri, or null when the insert throws SQLException, whose stack trace is
     * printed; other exceptions propagate.
     */
    public static Uri createServerOrder(Context ctx, int seqId, long bigoOrderId, String productId, int timestamp, int uid) {
        OrderStruct orderData = new OrderStruct(seqId, bigoOrderId, productId, timestamp, uid);
        ContentValues values = data2contentValues(orderData);
        Uri result = null;
        try {
            result = ctx.getContentResolver().insert(OrderHistoryProvider.CONTENT_URI, values);
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * String fields are put only when non-null, so a null field leaves that column out of the
     * values. Numeric fields are always written, so a fresh order with mPrice 0 stores price 0.0.
     * uid is written here, but cursor2data does not read it back.
     */
    public static ContentValues data2contentValues(OrderStruct d) {
        ContentValues values = new ContentValues();
        values.put("bigosvr_orderid", Long.valueOf(d.mBigosvr_orderid));

        if (d.mPlaystore_orderid != null) {
            values.put("playstore_orderid", d.mPlaystore_orderid);
        }

        if (d.mToken != null) {
            values.put("token", d.mToken);
        }

        if (d.mProductId != null) {
            values.put("productid", d.mProductId);
        }

        if (d.mProductName != null) {
            values.put("productname", d.mProductName);
        }

        values.put("price", Float.valueOf(d.mPrice));

        if (d.mCurrency_unit != null) {
            values.put("currency_unit", d.mCurrency_unit);
        }

        values.put("quantity", Short.valueOf(d.mQuantity));
        values.put("seqid", Integer.valueOf(d.mSeqId));
        values.put("time", Integer.valueOf(d.mTime));
        values.put("charge_type", Short.valueOf(d.mCharge_type));
        values.put("charge", Integer.valueOf(d.mCharge));
        values.put("curstep", Short.valueOf(d.mCurStep));
        values.put("status", Short.valueOf(d.mStatus));
        values.put("uid", Integer.valueOf(d.mUid));
        return values;
    }

}
