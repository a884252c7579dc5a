package com.yy.yymobilepatch;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Method;

/**
 * Loads the native library of the patcher. Returns false when it is not installed for this
 * device (as under a plain JVM); callers then keep to their non-patch path.
 */
class LibraryLoader {

    public static boolean load(Context context, String libName, ClassLoader classLoader) {
        try {
            String path = findLibrary(classLoader, libName);
            if (path == null && context != null && context.getApplicationInfo().nativeLibraryDir != null) {
                File f = new File(context.getApplicationInfo().nativeLibraryDir, System.mapLibraryName(libName));
                if (f.isFile()) {
                    path = f.getAbsolutePath();
                }
            }
            if (path != null) {
                System.load(path);
            } else {
                System.loadLibrary(libName);
            }
            return true;
        } catch (Throwable t) {
            Log.w(libName, "native library not loaded: " + t);
            return false;
        }
    }

    /** The path the app's class loader knows for the library (Android's findLibrary), or null. */
    private static String findLibrary(ClassLoader classLoader, String libName) {
        for (Class<?> c = classLoader == null ? null : classLoader.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod("findLibrary", String.class);
                m.setAccessible(true);
                return (String) m.invoke(classLoader, libName);
            } catch (NoSuchMethodException e) {
                // look in the superclass
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}
