package com.priveria.duanxiu.content;

import android.net.Uri;

/**
 * Content provider for the "sub_phonebook" table (SubPhonebookTable), the copy of the device's
 * phone book that PhonebookSyncher keeps. ContactInfoUtils reads names from it by format_phone.
 */
public class SubPhonebookProvider extends SingleTableProvider {

    public static final String AUTHORITY = "com.priveria.duanxiu.provider.subphonebook";

    /** The phone book rows, one per phone number of a device contact. */
    public static final class Contact {
        public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + "/contacts");

        private Contact() {
        }
    }

    public SubPhonebookProvider() {
        super(AUTHORITY, "contacts", "sub_phonebook", "subphonebook");
    }
}
