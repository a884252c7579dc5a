/*
 * Holds the column names for user info fields and builds two ordered column lists once, at class
 * load: one for basic queries and one for detailed queries. It also keeps an array copy of the
 * basic list. Several public names share a generic data column, so a public name and its private
 * data column hold the same string.
 */
package com.priveria.yy.sdk.module.userinfo;

import java.util.ArrayList;

public class AppUInfoConfig {
    public static final String COL_USERNAME= "user_name";
    public static final String COL_TELEPHONE = "telphone";
    public static final String COL_NICKNAME = "nick_name";
    public static final String COL_ACCOUNT_EMAIL = "account_mail";
    public static final String COL_BIND_STATUS = "bind_status";
    public static final String COL_CURRENT_PHONE = "current_phone";
    public static final String COL_REMARK = "remark";
    public static final String COL_UINFO_VERSION = "version";
    public static final String COL_PASSWORD = "user_password";
    /**
     * Head icon, personal info, privacy setting and business card are stored in the generic data1,
     * data2, data3 and data6 columns.
     */
    public static final String COL_HEAD_ICON_URL= "data1";
    public static final String COL_PERSONAL_INFO = "data2";
    public static final String COL_PRIVACY_SETTING = "data3";
    public static final String COL_BUSINESS_CARD = "data6";

    private static final String COL_DATA1 = "data1";
    private static final String COL_DATA2 = "data2";
    private static final String COL_DATA3 = "data3";
    private static final String COL_DATA4 = "data4";
    private static final String COL_DATA5 = "data5";
    private static final String COL_DATA6 = "data6";

    /**
     * Both lists are filled by the static blocks below. They stay mutable ArrayLists, so a column
     * added later does not appear in BASIC_USER_INFO_COLS_ARRAY.
     */
    public static final ArrayList<String> BASIC_USER_INFO_COLS = new ArrayList<String>();
    public static final ArrayList<String> DETAIL_USER_INFO_COLS = new ArrayList<String>();
    public static final String[] BASIC_USER_INFO_COLS_ARRAY;

    static
    {
        BASIC_USER_INFO_COLS.add(COL_USERNAME);
        BASIC_USER_INFO_COLS.add(COL_TELEPHONE);
        BASIC_USER_INFO_COLS.add(COL_NICKNAME);
        BASIC_USER_INFO_COLS.add(COL_BIND_STATUS);
        BASIC_USER_INFO_COLS.add(COL_DATA1);
        BASIC_USER_INFO_COLS.add(COL_DATA2);
        BASIC_USER_INFO_COLS.add(COL_DATA3);
        // data4 is requested in both lists even though no public name maps to it, and data5 is in
        // neither list.
        BASIC_USER_INFO_COLS.add(COL_DATA4);
        BASIC_USER_INFO_COLS.add(COL_DATA6);

        // The snapshot is taken after all nine basic columns are added, so it must stay last in
        // this block to include them.
        BASIC_USER_INFO_COLS_ARRAY = BASIC_USER_INFO_COLS.toArray(new String[BASIC_USER_INFO_COLS.size()]);
    }

    static
    {
        DETAIL_USER_INFO_COLS.add(COL_USERNAME);
        DETAIL_USER_INFO_COLS.add(COL_TELEPHONE);
        DETAIL_USER_INFO_COLS.add(COL_NICKNAME);
        // The detail list is the basic list plus the account email, giving ten columns.
        DETAIL_USER_INFO_COLS.add(COL_ACCOUNT_EMAIL);
        DETAIL_USER_INFO_COLS.add(COL_BIND_STATUS);
        DETAIL_USER_INFO_COLS.add(COL_DATA1);
        DETAIL_USER_INFO_COLS.add(COL_DATA2);
        DETAIL_USER_INFO_COLS.add(COL_DATA3);
        DETAIL_USER_INFO_COLS.add(COL_DATA4);
        DETAIL_USER_INFO_COLS.add(COL_DATA6);
    }
}
