/*
 * File helpers for the patcher: they create, delete and copy regular files, check that a path
 * holds a non-empty file, and prepare an update folder on external storage. copyFile relies on
 * deleteAndCreateNewFile, so the target exists and is empty before bytes are streamed into it. All
 * methods are static and keep no state.
 */
package com.yy.yymobilepatch;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class StorageHelper {

    /**
     * Returns true only if a regular file is at the path afterwards, whether just created or
     * already there; a directory at that path gives false.
     */
    public static boolean createFile(File file) throws IOException {
        if (!file.exists()) {
            file.createNewFile();
        }
        return file.exists() && file.isFile();
    }

    /**
     * Does nothing when the path is missing or is a directory, so directories are never removed
     * here.
     */
    public static void deleteFile(File file) {
        if (!file.exists() || !file.isFile()) {
            return;
        }

        file.delete();
    }

    /**
     * Recreates the file to truncate it, so on true the file exists with zero length.
     */
    public static boolean deleteAndCreateNewFile(File file) throws IOException {
        deleteFile(file);
        return createFile(file);
    }

    /**
     * Returns true only after the whole source has been streamed to the target in 8192-byte
     * chunks; an open, read or write failure leaves result false and the target possibly partly
     * written.
     */
    public static boolean copyFile(File sourceFile, File targetFile) {
        boolean result = false;

        if (!sourceFile.exists() && !sourceFile.isFile()) {
            return false;
        }

        try {
            // An IOException here is swallowed; the existence check below decides whether to
            // continue.
            deleteAndCreateNewFile(targetFile);
        } catch (IOException e) {
        }

        if (!targetFile.exists() && !targetFile.isFile()) {
            return false;
        }

        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(sourceFile);
            fos = new FileOutputStream(targetFile);
            int len = 0;
            byte[] buf = new byte[8192];

            while ((len = fis.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            result = true;
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }  finally {
            // Each stream is closed in its own try, so a failure closing one still lets the other
            // be closed.
            try {
                fis.close();
            } catch (Exception e2) {}
            try {
                fos.close();
            } catch (Exception e2) {}
        }
        return result;
    }

    /**
     * Zero-length files count as absent, so an empty file just made by createFile gives false.
     */
    public static boolean isFileExist(String path) {
        boolean exist = false;

        if (path != null) {
            File file = new File(path);
            if (file.exists() && file.isFile() && file.length() > 0) {
                exist = true;
            }
        }

        return exist;
    }

    /**
     * Returns the update subfolder, creating it and its parent as needed, or null when storage is
     * not mounted or either level cannot be made a directory.
     */
    public static File getExternalUpdateDirectory(Context context) {
        File installDir = null;
        if (isExternalStorageExists()) {
            File external = new File(Environment.getExternalStorageDirectory() + File.separator + "Huanju");
            // A plain file holding the folder's name is removed so mkdir can create the directory
            // in its place.
            if (external.exists() && external.isFile()) {
                external.delete();
            }

            if (!external.exists()) {
                external.mkdir();
            }

            if (external.isDirectory()) {
                installDir = new File(external, "update");

                if (installDir.exists() && installDir.isFile()) {
                    installDir.delete();
                }

                if (!installDir.exists()) {
                    installDir.mkdir();
                }
            }

        }

        if (installDir != null && installDir.isDirectory()) {
            return installDir;
        } else {
            return null;
        }
    }

    public static boolean isExternalStorageExists() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
