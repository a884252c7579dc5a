/*
 * Ranks phone entries and simple contacts so the best match comes first, then picks a UID or a
 * stored contact record from the top entry. Both comparators read friend and registration status,
 * plus the user's own number, from the shared ContactPool singleton. getPrimaryYYContactUid sorts
 * a copy of a CombinedPhoneStruct and looks up the UID of its first entry, and
 * getPrimaryContactInfoStruct loads that UID's record. findPrimaryYYContact first parses
 * comma-separated UID, icon, gender and phone strings into contacts, then sorts them the same way.
 */
package com.priveria.duanxiu.child.contacts.processor;

import android.content.Context;
import android.text.TextUtils;

import com.priveria.duanxiu.child.contacts.CombinedPhoneStruct;
import com.priveria.duanxiu.child.contacts.ContactInfoStruct;
import com.priveria.duanxiu.child.contacts.SimpleContactStruct;
import com.priveria.duanxiu.child.contacts.SimplePhoneStruct;
import com.priveria.duanxiu.child.content.db.tableUtils.ContactInfoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CombinedPhoneUtil {
    public static void sortContacts(CombinedPhoneStruct cps) {
        if (cps == null || cps.getPhoneStructs() == null)
            return;

        // Sorts the list returned by getPhoneStructs in place, so the caller's struct is
        // reordered.
        Collections.sort(cps.getPhoneStructs(), new Comparator<SimplePhoneStruct>() {
            private ContactPool pool = ContactPool.getInstance();
            // The user's own number is read once per sort, not once per comparison.
            private String myPhone=ContactPool.getInstance().myPhone();

            @Override
            public int compare(SimplePhoneStruct lhs, SimplePhoneStruct rhs) {
                // Lower weight sorts first. A friend (1) against a registered non-friend (2) gives
                // 1 - 2 = -1, so the friend comes first.
                int ret = getWeight(lhs) - getWeight(rhs);

                // If either formatPhone is null, the result stays 0 and Collections.sort, which is
                // stable, keeps the original relative order.
                if (ret == 0 && lhs.formatPhone != null && rhs.formatPhone != null)
                    ret = lhs.formatPhone.compareTo(rhs.formatPhone);

                return ret;
            }

            private int getWeight(SimplePhoneStruct sps) {

                int weight = 3;
                // The weight comes from the raw phone formatted through the pool, while ties are
                // broken on the stored formatPhone field.
                String formatPhone = pool.tryGetFormatPhone(sps.phone);

                // The own-number check comes first, so the user's own number gets weight 3 even if
                // the pool marks it as a friend or registered.
                if (myPhone!= null && myPhone.equals(formatPhone)) {
                    weight = 3;
                }else if (pool.isFormatPhoneFriend(formatPhone)) {
                    weight = 1;
                } else if (pool.isFormatPhoneRegistered(formatPhone)) {
                    weight = 2;
                } else
                    weight = 3;

                return weight;
            }
        });
    }

    /**
     * 排序后返回最合适的UID
     *
     * @param cps
     * @return UID
     */
    public static int getPrimaryYYContactUid(CombinedPhoneStruct cps) {
        // A result of 0 means no entries, or no UID known for the top entry's number.
        int uid = 0; //默认为0

        if (cps != null && cps.getPhoneStructs() != null) {
            //临时拷贝一份集合
            CombinedPhoneStruct copy = new CombinedPhoneStruct();
            // Sorting a shallow copy leaves the order of the caller's list untouched.
            copy.setPhoneStructs(new ArrayList<SimplePhoneStruct>(cps.getPhoneStructs()));

            sortContacts(copy);
            if (copy.getPhoneStructs() != null && copy.getPhoneStructs().size() > 0) {
                SimplePhoneStruct sps = copy.getPhoneStructs().get(0);
                // This can still return 0 if the pool has no UID for that formatted number.
                uid = ContactPool.getInstance().getUidByFormatPhone(sps.formatPhone);
            }
        }

        return uid;
    }


    /**
     * 获取最合适的ContactInfoStruct
     *
     * @param cps
     */
    public static ContactInfoStruct getPrimaryContactInfoStruct(Context context, CombinedPhoneStruct cps) {
        ContactInfoStruct cis = null;

        int uid = getPrimaryYYContactUid(cps);
        // The database is queried only for a nonzero UID; otherwise null is returned.
        if (uid != 0)
            cis = ContactInfoUtils.contactInfoByUid(context, uid);
        return cis;

    }

    /**
     * 给yyContactList排序
     * @param yyContactList
     */
    public static void sortContacts(final List<SimpleContactStruct> yyContactList) {
        if(yyContactList==null){
            return;
        }

        Collections.sort(yyContactList, new Comparator<SimpleContactStruct>() {
            private ContactPool pool = ContactPool.getInstance();
            private String myPhone=ContactPool.getInstance().myPhone();

            @Override
            public int compare(SimpleContactStruct lhs, SimpleContactStruct rhs) {
                int ret = getWeight(lhs) - getWeight(rhs);

                // Ties here are broken on the raw phone string, because SimpleContactStruct has no
                // formatted number.
                if (ret == 0 && lhs.phone != null && rhs.phone != null)
                    ret = lhs.phone.compareTo(rhs.phone);

                return ret;
            }

            private int getWeight(SimpleContactStruct sps) {

                int weight = 3;
                String formatPhone = pool.tryGetFormatPhone(sps.phone);

                if (myPhone!= null && myPhone.equals(formatPhone)) {
                    weight = 3;
                }else if (pool.isFormatPhoneFriend(formatPhone)) {
                    weight = 1;
                } else if (pool.isFormatPhoneRegistered(formatPhone)) {
                    weight = 2;
                } else
                    weight = 3;

                return weight;
            }
        });
    }

    public static SimpleContactStruct findPrimaryYYContact(String uidStr, String headIconUrlStr, String genderStr, String phoneStr, String emptySymbol) {
        SimpleContactStruct sps = null;

        List<SimpleContactStruct> yyContactList = convertToSimpleContactStructList(uidStr, headIconUrlStr, genderStr, phoneStr, emptySymbol);
        if(yyContactList != null && yyContactList.size() > 0){
            sortContacts(yyContactList);
            // After sorting, index 0 holds the lowest-weight contact.
            sps = yyContactList.get(0);
        }

        return sps;
    }


    private static List<SimpleContactStruct> convertToSimpleContactStructList(String uidStr,String headIconUrlStr,String genderStr,String phoneStr,String emptySymbol){
        int[] uids = null;
        String[] headIconUrls = null;
        String[] genders = null;
        String[] phones = null;
        // All four strings are parallel comma-separated lists aligned by index. A non-numeric UID
        // item makes Integer.valueOf throw NumberFormatException.
        if (!TextUtils.isEmpty(uidStr)) {
            String[] strUids = uidStr.split(",");
            if (strUids != null && strUids.length > 0) {
                uids = new int[strUids.length];
                for (int i = 0; i < strUids.length; i++) {
                    uids[i] = Integer.valueOf(strUids[i]);
                }
            }
        }
        if (!TextUtils.isEmpty(headIconUrlStr)) {
            headIconUrls = headIconUrlStr.split(",");

        }
        if (!TextUtils.isEmpty(genderStr)) {
            genders = genderStr.split(",");
        }
        if (!TextUtils.isEmpty(phoneStr)) {
            phones = phoneStr.split(",");
        }

        List<SimpleContactStruct> list=null;
        // With no UID string the method returns null, and findPrimaryYYContact then returns null.
        if(uids!=null){
             list=new ArrayList<SimpleContactStruct>();
            for (int i=0;i<uids.length;i++){
                int uid=uids[i];
                // Zero UIDs are skipped, but i still advances, so the other arrays stay aligned.
                // For "5,0,7" with phones "a,b,c", UID 7 gets phone "c".
                if(uid==0){
                    continue;
                }
                SimpleContactStruct simpleContactStruct=new SimpleContactStruct();
                simpleContactStruct.uid=uid;
                // Shorter icon, gender or phone lists leave the later contacts' fields unset.
                // emptySymbol must be non-null whenever one of these lists is present, or equals
                // is called on null.
                if(headIconUrls!=null && i<headIconUrls.length){
                    simpleContactStruct.headiconUrl=headIconUrls[i];
                    if(emptySymbol.equals(simpleContactStruct.headiconUrl)){
                        simpleContactStruct.headiconUrl=null;
                    }
                }
                if(genders!=null && i<genders.length){
                    simpleContactStruct.gender=genders[i];
                    if(emptySymbol.equals(simpleContactStruct.gender)){
                        simpleContactStruct.gender=null;
                    }
                }
                if(phones!=null && i<phones.length){
                    simpleContactStruct.phone=phones[i];
                    if(emptySymbol.equals(simpleContactStruct.phone)){
                        simpleContactStruct.phone=null;
                    }
                }

                // 号码在联系人池中对应其他uid时丢弃该条目
                int uidInPool=ContactPool.getInstance().getUidByFormatPhone(simpleContactStruct.phone);
                // A contact is kept if the pool knows no UID for its phone, or knows this same
                // UID. For UID 5 whose phone maps to 9 in the pool, the entry is dropped.
                if(uidInPool!=0){
                    if(uid==uidInPool){
                        list.add(simpleContactStruct);
                    }
                }else {
                    list.add(simpleContactStruct);
                }

            }
        }
        return list;
    }


}
