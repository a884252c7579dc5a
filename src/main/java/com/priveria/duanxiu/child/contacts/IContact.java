/*
 * Contract for sortable contacts that expose phone and pinyin and can match a filter.
 */
package com.priveria.duanxiu.child.contacts;

public interface IContact extends Comparable<IContact> 
{
    
    @Override
    int compareTo(IContact another);

    String getPhone();
    
    String getPinyin();
    
    boolean matchFilter(String filter);
}
