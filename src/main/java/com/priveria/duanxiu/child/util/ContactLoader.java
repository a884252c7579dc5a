/*
 * Reads every phone number from the system contacts provider into a set, leaving out empty entries
 * and any number equal to the caller's own. A failed query gives an empty set, and a failure while
 * reading gives whatever was gathered before it.
 */
package com.priveria.duanxiu.child.util;

import com.priveria.yy.sdk.util.Log;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.HashSet;

public class ContactLoader {

    private static final String[] PROJECTION_SYSTEM = new String[] { ContactsContract.CommonDataKinds.Phone._ID, ContactsContract.CommonDataKinds.Phone.NUMBER };

    public static HashSet<String> loadSystemContacts(Context ctx, String selfPhoneNo) {
        HashSet<String> result = new HashSet<String>();
        Cursor cursor = null;
        try {
            // A query failure is swallowed here and leaves the cursor null, so the block below is
            // skipped and the empty set is returned.
            cursor = ctx.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PROJECTION_SYSTEM, null, null, null);
        } catch (Exception exx) {
        }
        try {
            if (cursor != null) {
                int column = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                while (cursor.moveToNext()) {
                    String mobile = cursor.getString(column);
                    if (!TextUtils.isEmpty(mobile)) {
                        // The match against the own number is exact, so the same number stored in
                        // another format is still added. The HashSet keeps only one copy of a
                        // repeated number.
                        if (!TextUtils.isEmpty(mobile) && !mobile.equals(selfPhoneNo))
                            result.add(mobile);
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            android.util.Log.e("ContactLoader", "read sys contacts failed", e);
            // This close runs only when reading failed partway, since the normal path has already
            // closed the cursor above.
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return result;
    }
}
