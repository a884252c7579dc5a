/*
 * Carries a contact's business card (foreign name, company, department, post, display email,
 * location) between JSON, Parcel and in-memory copies. A card is built from a JSON string or
 * object, from a Parcel, or empty and then filled by copyFrom. toJsonObject and toJsonString turn
 * it back into JSON, and writeToParcel with CREATOR moves it through a Parcel. The Parcel methods
 * handle the six fields in one fixed order, and the JSON methods use the fixed keys declared
 * below.
 */
package com.priveria.duanxiu.child.contacts;

import android.os.Parcel;
import android.os.Parcelable;

import com.priveria.yy.sdk.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public final class BusinessCard implements Parcelable {

    private static final String JSON_KEY_FOREIGN_NAME = "foreign_name";
    private static final String JSON_KEY_COMPANY = "company";
    private static final String JSON_KEY_DEPARTMENT = "department";
    private static final String JSON_KEY_POST = "post";
    private static final String JSON_KEY_DISPLAY_EMAIL = "display_email";
    private static final String JSON_KEY_LOCATION = "location";

    public String foreignName;
    public String company;
    public String department;
    public String post;
    public String displayEmail;
    public String location;

    /**
     * optString gives an empty string for a missing key, so a card parsed from "{}" holds six
     * empty strings. If the text is not valid JSON, the exception is logged and all six fields
     * stay null.
     */
    public BusinessCard(String json)
    {
        try
        {
            JSONObject jobj = new JSONObject(json);
            foreignName = jobj.optString(JSON_KEY_FOREIGN_NAME);
            company = jobj.optString(JSON_KEY_COMPANY);
            department = jobj.optString(JSON_KEY_DEPARTMENT);
            post = jobj.optString(JSON_KEY_POST);
            displayEmail = jobj.optString(JSON_KEY_DISPLAY_EMAIL);
            location = jobj.optString(JSON_KEY_LOCATION);
        }
        catch (JSONException e)
        {
            Log.w("", "Parse BusinessCard json failed: " + e);
        }
    }

    /**
     * Reads the same keys as the string constructor but does no parsing, so there is no
     * JSONException to catch here.
     */
    public BusinessCard(JSONObject jobj)
    {
        foreignName = jobj.optString(JSON_KEY_FOREIGN_NAME);
        company = jobj.optString(JSON_KEY_COMPANY);
        department = jobj.optString(JSON_KEY_DEPARTMENT);
        post = jobj.optString(JSON_KEY_POST);
        displayEmail = jobj.optString(JSON_KEY_DISPLAY_EMAIL);
        location = jobj.optString(JSON_KEY_LOCATION);
    }

    /**
     * Reads the fields in the same order writeToParcel writes them, so a change to one must be
     * made at the same position in the other.
     */
    public BusinessCard(Parcel in)
    {
        foreignName = in.readString();
        company = in.readString();
        department = in.readString();
        post = in.readString();
        displayEmail = in.readString();
        location = in.readString();
    }

    public BusinessCard()
    {

    }

    /**
     * A null source leaves this card unchanged. Otherwise the fields are assigned by reference,
     * and since strings are immutable the two cards can't affect each other.
     */
    public void copyFrom(BusinessCard other)
    {
        if (other != null)
        {
            this.foreignName = other.foreignName;
            this.company = other.company;
            this.department = other.department;
            this.post = other.post;
            this.displayEmail = other.displayEmail;
            this.location = other.location;
        }
    }

    /**
     * Only non-null fields become keys. A card from the no-argument constructor therefore gives an
     * empty object, while a card parsed from JSON writes every key, possibly with empty strings.
     */
    public JSONObject toJsonObject()
    {
        JSONObject object = null;
        try
        {
            object = new JSONObject();
            if (foreignName != null)
            {
                object.put(JSON_KEY_FOREIGN_NAME, foreignName);
            }
            if (company != null)
            {
                object.put(JSON_KEY_COMPANY, company);
            }
            if (department != null)
            {
                object.put(JSON_KEY_DEPARTMENT, department);
            }
            if (post != null)
            {
                object.put(JSON_KEY_POST, post);
            }
            if (displayEmail != null)
            {
                object.put(JSON_KEY_DISPLAY_EMAIL, displayEmail);
            }
            if (location != null)
            {
                object.put(JSON_KEY_LOCATION, location);
            }
        }
        catch (JSONException e)
        {
            // On failure the caller gets null rather than a partly filled object.
            object = null;
            Log.w("", "Gen BusinessCard json failed: " + e);
        }

        return object;
    }

    public String toJsonString()
    {
        JSONObject jobj = toJsonObject();
        // Null when toJsonObject failed.
        return jobj != null ? jobj.toString() : null;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(foreignName);
        out.writeString(company);
        out.writeString(department);
        out.writeString(post);
        out.writeString(displayEmail);
        out.writeString(location);
    }
    
    /**
     * Rebuilds cards through the Parcel constructor, so the read order there governs
     * unmarshalling.
     */
    public static final Parcelable.Creator<BusinessCard> CREATOR = new Parcelable.Creator<BusinessCard>() {
        
        @Override
        public BusinessCard[] newArray(int size) {
            return new BusinessCard[size];
        }
        
        @Override
        public BusinessCard createFromParcel(Parcel source) {
            return new BusinessCard(source);
        }
    };

    @Override
    public String toString() {
        return "BusinessCard [foreignName=" + foreignName + ", company=" + company
                + ", department=" + department + ", post=" + post 
                + ", displayEmail=" + displayEmail + ", location=" + location + "]";
    }

    
    
}
