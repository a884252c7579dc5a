/*
 * Picks the name to show for a contact from several optional sources: friend remark, address-book
 * name, group remark and a nickname. Each method walks its sources in a fixed priority. When every
 * source is empty it falls back to the app's no-name string, or to an empty string when no Context
 * is given.
 */
package com.priveria.duanxiu.child.contacts;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.priveria.duanxiu.child.content.db.tableUtils.ChatRecord;
import com.priveria.duanxiu.child.util.MyTextUtil;
import com.priveria.yy.R;

public class NameUtils {
	
    //优先级：备注优先  > 通讯录名称优先  如果备注为空,通讯录为空，则看组昵称和全国昵称，显示优先级为组昵称
    public static String getDisplayNamePrimary(Context context, String friendRemark, String yyMarkName, String contactName, String groupRemark) {
        String name = null;
        if(!MyTextUtil.isEmpty(friendRemark))
        {
            name = friendRemark;
        }
        else if(!MyTextUtil.isEmpty(contactName))
        {
            name = contactName;
        }
        else if(!MyTextUtil.isEmpty(groupRemark))
        {
            name = groupRemark;
        }
        else 
        {
            name = yyMarkName;
        }

        // Reached when every source is empty or null; for example, an empty remark, contact name
        // and group remark with a null nickname land here.
        if (MyTextUtil.isEmpty(name))
            name = context == null ? "" : context.getString(R.string.no_name);
        return name;
    }

    //优先级：备注优先  > 通讯录名称优先  > 全国昵称
    public static String getDisplayNamePrimary(Context context, String friendRemark, String yyMarkName, String contactName) {
        String name = null;
        if(!MyTextUtil.isEmpty(friendRemark))
        {
            name = friendRemark;
        }
        else if(!MyTextUtil.isEmpty(contactName))
        {
            name = contactName;
        }
        else
        {
            name = yyMarkName;
        }

        if (MyTextUtil.isEmpty(name))
            name = context == null ? "" : context.getString(R.string.no_name);
        return name;
    }

    //优先级：备注优先  > 通讯录名称优先  如果备注为空,通讯录为空，则看组昵称和全国昵称，显示优先级为组昵称，备注和通讯录名都有时显示格式 备注(组昵称/全国昵称)
    public static Pair<String, String> getDisplayNameDetail(Context context, String friendRemark, String yyMarkName, String contactName, String groupRemark) {
        // Returns a pair of name and description. The description is "" when the name came from
        // the remark alone or from the address book, and null in every other case.
        String name = null;
        String description = null;

        // The group remark wins over the nickname for this part; when both are empty it stays "".
        String groupName = "";
        if(!MyTextUtil.isEmpty(groupRemark))
        {
            groupName = groupRemark;
        }
        else if(!MyTextUtil.isEmpty(yyMarkName))
        {
            groupName = yyMarkName;
        }

        if(!MyTextUtil.isEmpty(friendRemark))
        {
            if(!MyTextUtil.isEmpty(contactName))
            {
                // Remark "Bob", contact name "Robert" and group remark "Bobby" give "Bob(Bobby)";
                // the contact name itself is not shown.
                name = friendRemark+"("+groupName+")";
            }
            else
            {
                name = friendRemark;
                description = "";
            }
        }
        else if(!MyTextUtil.isEmpty(contactName))
        {
            name = contactName;
            description = "";
        }
        else if(!MyTextUtil.isEmpty(groupName))
        {
            name = groupName;
        }

        if (MyTextUtil.isEmpty(name))
            name = context == null ? "" : context.getString(R.string.no_name);

        return new Pair<String, String>(name,description);
    }
    
    
    public static String getDisplayNameByChatRecord( Context context, ChatRecord item )
    {
    	// A null record gives an empty string, not the no-name text.
    	if( item == null )
    	{
    		return "";
    	}
    	
     	String name = null;
		
		// 使用未知名称
		if( TextUtils.isEmpty(name) )
        {
			name = context == null ? "" : (context.getString(R.string.no_name));
        }
    	
		return name;
    }

}
