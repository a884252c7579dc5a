package com.priveria.duanxiu.child.contacts;

import android.annotation.SuppressLint;

import com.priveria.duanxiu.child.util.MyTextUtil;

import java.util.ArrayList;
import java.util.List;

// pinyin, lookupKey and rawContactId are taken from the first SimplePhoneStruct
public class CombinedPhoneStruct implements Comparable<CombinedPhoneStruct>{

    public String name;

    // company/post
    public String company;
    public String position;

    public long contactId = -1;

    public boolean nameChanged = false;
    public boolean companyChanged = false;
    public boolean positionChanged = false;

    private List<SimplePhoneStruct> phoneStructs = new ArrayList<SimplePhoneStruct>();

    /**
     * Null and duplicates (by equals) are ignored, so the first struct added stays at index 0 and
     * supplies pinyin, lookupKey and rawContactId.
     */
    public void addPhoneStruct(SimplePhoneStruct newStruct)
    {
    	if( newStruct != null && !phoneStructs.contains(newStruct)  )
    	{
    		phoneStructs.add( newStruct  );
    	}
    }

    
    // 为了多种类型手机合并后排序，提供 phone_pinyin 接口
    public String phonePinyin()
    {
    	// Null when no phone struct has been added.
    	String ret = null;
    	if( ! phoneStructs.isEmpty()  )
    	{
    		ret = phoneStructs.get(0).pinyin;
    	}
    	return ret;
    }
    

    public String lookupKey()
    {
    	String ret = null;
    	if( ! phoneStructs.isEmpty()  )
    	{
    		ret = phoneStructs.get(0).lookupKey;
    	}
    	return ret;
    }
    
    
    
    public long rawContactId()
    {
    	// -1 when no phone struct has been added.
    	long key = -1;
    	if( ! phoneStructs.isEmpty()  )
    	{
    		key = phoneStructs.get(0).rawContactId;
    	}
    	return key;
    }
    
    
    
    public CombinedPhoneStruct(){}
    
    /**
     * The phone list is shared, not copied, so adding to either struct's list shows up in both.
     */
    public CombinedPhoneStruct(CombinedPhoneStruct structItem)
    {
    	this.name = structItem.name;
    	this.company = structItem.company;
    	this.position = structItem.position;
    	
    	this.contactId  = structItem.contactId;
        nameChanged = structItem.nameChanged;
        companyChanged = structItem.companyChanged;
        positionChanged = structItem.positionChanged;
        
        this.phoneStructs = structItem.getPhoneStructs();
    }

    public List<SimplePhoneStruct> getPhoneStructs()
    {
        return phoneStructs;
    }

    public void setPhoneStructs(List<SimplePhoneStruct> phoneStructs)
    {
        this.phoneStructs = phoneStructs;
    }

    // pinyin starting with A-Z sorts before pinyin that does not
    @Override
    public int compareTo (CombinedPhoneStruct phone)
    {
        // A null argument, or one without pinyin, gives 1 (0 if own pinyin is null too). A null own pinyin gives -1. If both
        // start with A-Z, or neither does, plain string order decides. If only one does, that one
        // comes first: "BOB" against "#1" gives -1.
        int result = -1;

        if( phone != null && phone.phonePinyin() != null )
        {
            if( phonePinyin() != null )
            {
                if( MyTextUtil.isFirstLetterAlpha(phonePinyin()) || MyTextUtil.isFirstLetterAlpha(phone.phonePinyin()) )
                {
                    if (MyTextUtil.isFirstLetterAlpha( phonePinyin() ))
                    {
                        // this.phonePinyin 首字母为 A-Z, phone.pinyin 首字母也为 A-Z
                        if ( MyTextUtil.isFirstLetterAlpha( phone.phonePinyin() ) )
                        {
                            result = phonePinyin().compareTo( phone.phonePinyin() ); 
                        }
                    }
                    else
                    {
                        // this.phonePinyin 首字母非 A-Z 或空, phone.pinyin 首字母为 A-Z
                        result = 1;
                    }
                }
                else {
                    // 两个都是非 A-Z 或空
                    result = phonePinyin().compareTo( phone.phonePinyin() );
                }
            }
        }
        else
        {
            result = ( phone != null && phonePinyin() == null ) ? 0 : 1;
        }

        return result;
    }

    @SuppressLint("DefaultLocale")
    public boolean matchFilter( String filter )
    {
        // The filter is not upper-cased here, so it only matches if the caller passes it
        // upper-case: "li" never matches the name "Li". Only the first phone struct's name and
        // pinyin are checked.
        boolean match = false;

        if( filter != null  && !phoneStructs.isEmpty()  )
        {
        	SimplePhoneStruct pStruct= phoneStructs.get(0);
        	
            if ( pStruct.name  != null && pStruct.name.toUpperCase().contains(filter)
                    || pStruct.pinyin != null && pStruct.pinyin.toUpperCase().contains(filter)  )
            {
                match = true;
            }
        }

        return match;
    }

}
