package com.priveria.duanxiu.content;

import android.net.Uri;

/**
 * Content provider for the "orderhistory" table (OrderHistoryTable), used by PurchaseDBUtils.
 */
public class OrderHistoryProvider extends SingleTableProvider {

    public static final String AUTHORITY = "com.priveria.duanxiu.provider.orderhistory";

    public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + "/orders");

    public OrderHistoryProvider() {
        super(AUTHORITY, "orders", "orderhistory", "order");
    }
}
