/*
 * Pairs a user id with a phone number as a bare record.
 */
package com.priveria.duanxiu.child.datatypes;

public class YYCallTopRecord {

    public int uid;
    public String phoneNumber;
    
}
