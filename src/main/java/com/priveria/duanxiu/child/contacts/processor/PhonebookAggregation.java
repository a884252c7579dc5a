/*
 * Groups the rows of the sub_phonebook table into contacts and links rows whose name and company
 * match. buildAgg starts a QueryRunnable on the processor thread pool and uses the isRunning flag
 * so only one run is active; a call made during a run is retried on the main looper every eight
 * seconds. The runnable runs the grouping query and hands the cursor to filterRepeatContact. That
 * method finds adjacent matching rows, resets every row's linked_raw_contact_id to its own
 * raw_contact_id, and writes any collected link updates in one transaction.
 * getAggRawContactIdsWithVersion reads back the rows that share a given row's linked id.
 */
package com.priveria.duanxiu.child.contacts.processor;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Pair;

import com.priveria.duanxiu.child.content.db.YYCallDatabaseFactory;
import com.priveria.yy.sdk.util.Log;
import com.priveria.duanxiu.child.util.MyTimingLogger;

import java.util.ArrayList;
import java.util.List;

public class PhonebookAggregation {
    public static final String TAG = "PhonebookAggregation";

    private static PhonebookAggregation sInstance = null;
    private Context mContext = null;
    private boolean isRunning = false;
    /**
     * One row per contact_id, with group_concat joining that contact's format_phone values with
     * commas. Ordering by name and then company puts rows with the same name and company next to
     * each other, which the single pass in filterRepeatContact depends on.
     */
    private static final String SQL = " SELECT t1._id AS _id, t1.raw_contact_id AS raw_contact_id, t1.name AS name,  "
            + "t1.company AS company, group_concat(t1.format_phone) AS phones FROM sub_phonebook AS t1 GROUP BY contact_id  ORDER BY name, company ";

    /**
     * Reads columns 1 to 4 by position and skips _id at 0, so it must match the column order of
     * SQL.
     */
    public static class ContactItem {
        public long rawContactId;
        public String name;
        public String company;
        public String formatPhones;

        public ContactItem(Cursor cursor) {
            this.rawContactId = cursor.getLong(1);
            this.name = cursor.getString(2);
            this.company = cursor.getString(3);
            this.formatPhones = cursor.getString(4);
        }
    }

    // Singleton Pattern
    private PhonebookAggregation(Context context) {
        mContext = context;
    }

    /**
     * The first caller's Context is kept for every later call, because the instance is created
     * only once.
     */
    public static synchronized PhonebookAggregation getInstance(Context context) {
        if (null == sInstance) {
            sInstance = new PhonebookAggregation(context);
        }
        return sInstance;
    }

    public void buildAgg() {
        // If agg is running, wait until finish
        if (!isRunning) {
            // The flag is set before submitting, so calls made before the runnable finishes are
            // deferred.
            isRunning = true;
            ProcessorThreadPool.getInstance().getExecutor().execute(new QueryRunnable());
        } else {
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    buildAgg();
                }
            }, 8 * DateUtils.SECOND_IN_MILLIS);
        }
    }

    /**
     * Return all raw_contact_id together with version for the same contact item.
     */
    private static final String GET_AGG_CONTACTS_BY_ID_SQL = "select raw_contact_id, version from sub_phonebook "
            + "where linked_raw_contact_id = ( select linked_raw_contact_id from sub_phonebook where raw_contact_id = ? limit 1) group by raw_contact_id";
    /**
     * The inner query finds the linked id of the given row, and the outer query returns each
     * distinct raw_contact_id that shares it, with its version. The method returns null, not an
     * empty list, when the cursor is null or no row matches. Right after a rebuild with no links,
     * the list holds only the given id.
     */
    public List<Pair<Integer, Integer>>
            getAggRawContactIdsWithVersion(int raw_contact_id) {
        YYCallDatabaseFactory.Init(mContext);
        SQLiteDatabase db = YYCallDatabaseFactory.getDatabase();

        List<Pair<Integer, Integer>> id_list = null;
        Cursor cursor = db.rawQuery(GET_AGG_CONTACTS_BY_ID_SQL, new String[] {
                String.valueOf(raw_contact_id)
        });
        if (null == cursor)
            return null;

        while (cursor.moveToNext()) {
            if (null == id_list) {
                id_list = new ArrayList<Pair<Integer, Integer>>();
            }
            int id = cursor.getInt(0), version = cursor.getInt(1);
            id_list.add(new Pair<Integer, Integer>(id, version));
        }
        cursor.close();
        return id_list;
    }

    private class QueryRunnable implements Runnable {

        @Override
        public void run() {
            long curTime = System.currentTimeMillis();
            YYCallDatabaseFactory.Init(mContext);
            SQLiteDatabase db = YYCallDatabaseFactory.getDatabase();
            Cursor cursor = db.rawQuery(SQL, null);
            filterRepeatContact(cursor);

            curTime = System.currentTimeMillis() - curTime;
            Log.w(TAG, "Aggregation phone book contact cost: " + curTime);
            // Clearing the flag here lets a waiting buildAgg retry start the next run.
            isRunning = false;
        }
    };

    private List<ContactItem> filterRepeatContact(Cursor cursor) {
        MyTimingLogger logger = new MyTimingLogger(TAG, "filterRepeatContact");

        // All rows are read into memory and the cursor is closed before any write to the same
        // table.
        List<ContactItem> linkedContacts = new ArrayList<ContactItem>(cursor.getCount());
        while (cursor.moveToNext()) {
            ContactItem item = new ContactItem(cursor);
            linkedContacts.add(item);
        }
        cursor.close();
        logger.addSplit("completed read all contact");

        ArrayList<ContactItem> similarContacts = new ArrayList<ContactItem>();
        ArrayList<ContentValues> updateContacts = new ArrayList<ContentValues>();

        // similarContacts holds the current run of adjacent rows, and each row is compared only
        // with the last one. For rows (Ann, X), (Ann, X), (Bob, null), the second Ann goes to
        // addSimilarContact and Bob starts a new run. TextUtils.equals treats two nulls as equal,
        // so rows with the same name and no company match.
        for (int i = 0; i < linkedContacts.size(); i++) {
            ContactItem cur = linkedContacts.get(i);
            if (similarContacts.size() > 0) {
                ContactItem similar = similarContacts.get(similarContacts.size() - 1);
                // If contact is similar
                if (TextUtils.equals(cur.name, similar.name)
                        && TextUtils.equals(cur.company, similar.company)) {
                    addSimilarContact(similarContacts, cur, updateContacts);
                } else {
                    similarContacts.clear();
                    similarContacts.add(cur);
                }                
            } else {
                similarContacts.add(cur);
            }
        }
        logger.addSplit("completed find and add all same contact");

        YYCallDatabaseFactory.Init(mContext);
        SQLiteDatabase db = YYCallDatabaseFactory.getDatabase();
        try {
            db.beginTransaction();
            // Resetting every link to itself inside the transaction clears old links, so
            // afterwards only the rows in updateContacts point at another row.
            db.execSQL("update sub_phonebook set linked_raw_contact_id = raw_contact_id");
            logger.addSplit("completed update all linked id to self, clear repeat info.");

            String 
                    WHERE = "raw_contact_id" + "=?";
            for (ContentValues contentValues : updateContacts) {
                // Each ContentValues carries its target id under raw_contact_id. The key is
                // removed so the id is used only in the where clause and not written as a column.
                Integer itemId = contentValues.getAsInteger("raw_contact_id");
                contentValues.remove("raw_contact_id");
                db.update("sub_phonebook", contentValues, WHERE, new String[] {
                    itemId.toString()
                });
            }            

            // The commit happens only after every update succeeds. A thrown exception is logged,
            // and the method still returns the rows it read.
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            Log.e(TAG, "Error when filter repeat contact:" + e.getMessage());
        }
        logger.addSplit("completed update link info of same contact to sub_phonebook.");
        logger.dumpToLog();

        Log.i(TAG, String.format("Totally %d contact. %d same contacts",
                linkedContacts.size(), updateContacts.size()));
        return linkedContacts;
    }
    
    /**
     * Called for each row that matches the last row of the current run. The caller ignores the
     * returned value.
     */
    private boolean addSimilarContact(List<ContactItem> similarContacts, ContactItem similarItem,
            List<ContentValues> contentList) {
        return true;
    }
    
}
