/*
 * Holds one row read from the recent call log: row id, number, call type, date and duration, with
 * a debug string.
 */
package com.priveria.duanxiu.child.calllog;

/**
 * one row of recent call log
 */
public class CallLogStruct {
    public long _id;
    public String number;
    public int type; // call type
    public long date;
    public long duration;
    // debug
    public String toString()
    {
        // Only number, date and duration are printed; _id and type are left out.
        StringBuilder sb = new StringBuilder();
        sb.append("CallLogStruct {");
        sb.append("number='").append( number ).append("', ");
        sb.append("date=").append( date ).append(", ");
        sb.append("duration=").append( duration );
        sb.append("}");
        return sb.toString();
    }
}
