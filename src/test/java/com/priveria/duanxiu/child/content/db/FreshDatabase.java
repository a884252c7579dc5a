package com.priveria.duanxiu.child.content.db;

import java.lang.reflect.Field;

/**
 * Test support: YYCallDatabaseFactory keeps its helper in a static field, which outlives a
 * Robolectric test (and the app data directory it was opened in). Dropping it lets the next Init
 * open dx.db afresh for the current test. The old connection is left open, as statements other
 * utils compiled against it may still be held in static fields.
 */
public final class FreshDatabase {
    private FreshDatabase() {
    }

    public static void reset() throws Exception {
        Field field = YYCallDatabaseFactory.class.getDeclaredField("sqliteHelper");
        field.setAccessible(true);
        field.set(null, null);
    }
}
