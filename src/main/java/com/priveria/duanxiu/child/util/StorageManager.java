/*
 * Locates and creates the app's storage folders and offers small file helpers. getRootDirectory
 * prefers the external cache while external storage is mounted and falls back to the internal
 * cache. getMediaDirectory adds a named subfolder under that root, and getVideoCutRootDir nests
 * edit inside video; each returns null if a folder cannot be made. The name generators build
 * message file names from the msg_ prefix plus a suffix.
 */
package com.priveria.duanxiu.child.util;

import android.content.Context;
import android.os.Environment;

import com.priveria.yy.sdk.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class StorageManager {

	public static final String MESSAGE_PREFIX = "msg_";
	public static final String VOICE_DIR = "voice";
	public static final String VIDEO_DIR = "video";
	public static final String VIDEO_EDIT_DIR = "edit";
	public static final String PICTURE_DIR = "image";
	public static final String LOC_DIR = "loc";

	public static final String RECEIVED_PICTURE_DIR = "r_image";
	public static final String RECEIVED_PICTURE_THUMB_DIR = "r_image_thumb";

	public static final String RECEIVED_VOICE_DIR = "r_voice";
	public static final String RECEIVED_VIDEO_DIR = "r_video";
	public static final String VIDEO_SUFFIX = ".mp4";
	public static final String PICTURE_SUFFIX = ".jpg";
	public static final String LOCATION_SUFFIX = ".loc";
	public static final String VOICE_SUFFIX = ".amr";

	/**
	 * Returns true only when a directory exists at the path afterwards; a regular file already
	 * there yields false.
	 */
	public static boolean makeDir(File dir) {
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.exists() && dir.isDirectory();

	}

	/**
	 * An existing file is left as it is rather than truncated; deleteAndCreateNewFile is the way
	 * to start empty.
	 */
	public static boolean createFile(File file) throws IOException {
		if (!file.exists()) {
			file.createNewFile();
		}
		return file.exists() && file.isFile();
	}

	public static void deleteFile(File file) {
		if (file.exists() && file.isFile()) {
			file.delete();
		}
	}

	public static boolean deleteAndCreateNewFile(File file) throws IOException {
		deleteFile(file);
		return createFile(file);
	}

	/**
	 * Replaces the destination with an empty file, then copies in 8 KB chunks. The result is true
	 * only if the whole loop finishes, and close errors, like copy errors, are swallowed.
	 */
	public static boolean copyFile(File from, File to) {
		boolean result = false;
		if (!from.exists() && !from.isFile()) {
			return result;
		}
		try {
			deleteAndCreateNewFile(to);
		} catch (IOException e) {
		}

		if (!to.exists() && !to.isFile()) {
			return result;
		}

		FileInputStream fis = null;
		FileOutputStream fos = null;

		try {
			fis = new FileInputStream(from);
			fos = new FileOutputStream(to);
			byte[] buf = new byte[8192];
			int iLen = 0;

			while ((iLen = fis.read(buf)) != -1) {
				fos.write(buf, 0, iLen);
			}
			result = true;
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally {
			try {
				// A stream that failed to open is still null here, and the resulting exception is
				// caught along with real close errors.
				fis.close();
			} catch (Exception e) {
			}
			try {
				fos.close();
			} catch (Exception e) {
			}
		}

		return result;
	}

	/**
	 * Also false for a directory or a zero-length file, so an empty file left by createFile does
	 * not count as present.
	 */
	public static boolean isFileExist(String fileName) {
		if (fileName == null)
			return false;

		File file = new File(fileName);
		if (!file.exists() || !file.isFile() || file.length() <= 0) {
			return false;
		}

		return true;
	}

	public static File getRootDirectory(Context context) {
		File rootFilesDirs = null;
		if (isExternalStorageExists()) {
			rootFilesDirs = context.getExternalCacheDir();
		}
		if (rootFilesDirs == null) {
			rootFilesDirs = context.getCacheDir();
		}

		if (rootFilesDirs != null && !rootFilesDirs.exists()) {
			rootFilesDirs.mkdirs();
		}
		return rootFilesDirs;
	}

	public static File getVideoCutRootDir(Context context) {
		File rootFilesDirs = null;
		rootFilesDirs = getMediaDirectory(context, VIDEO_DIR);
		if (rootFilesDirs != null) {
			rootFilesDirs = new File(rootFilesDirs, VIDEO_EDIT_DIR);
			if (!makeDir(rootFilesDirs)) {
				rootFilesDirs = null;
			}
		}
		return rootFilesDirs;
	}


	public static File getMediaDirectory(Context context, String mimeType) {
		File rootFilesDirs = getRootDirectory(context);
		if (rootFilesDirs != null) {
			rootFilesDirs = new File(rootFilesDirs, mimeType);
			if (!makeDir(rootFilesDirs)) {
				rootFilesDirs = null;
			}
		}
		return rootFilesDirs;
	}

	/**
	 * Builds an update folder two levels under the external storage root, deleting any plain file
	 * that holds either name so the directory can be made. Returns null when storage is not
	 * mounted or the final path is not a directory.
	 */
	public static File getExternalUpdateDirectory(Context cxt) {
		File updateDir = null;

		if (isExternalStorageExists()) {
			File rootDir = null;
			File folderDir = null;

			rootDir = new File(Environment.getExternalStorageDirectory() + File.separator + "SampleApp");

			if (rootDir.exists() && rootDir.isFile()) {
				rootDir.delete();
			}
			if (!rootDir.exists()) {
				rootDir.mkdir();
			}

			if (rootDir.isDirectory()) {
				folderDir = new File(rootDir, "update");
				if (folderDir.exists() && folderDir.isFile()) {
					folderDir.delete();
				}
				if (!folderDir.exists()) {
					folderDir.mkdir();
				}

				updateDir = folderDir;
			}
		}

		if (updateDir == null || !updateDir.isDirectory()) {
			updateDir = null;
		}
		return updateDir;
	}

	/**
	 * Based on the current time, so two calls in the same millisecond with the same fileType
	 * return the same name.
	 */
	public static String genUploadFileName(String fileType) {
		StringBuilder nameBuilder = new StringBuilder();
		nameBuilder.append(MESSAGE_PREFIX).append(System.currentTimeMillis()).append(fileType);
		return nameBuilder.toString();
	}

	public static String genDownloadFileNameByUrl(String url, String fileType) {
		StringBuilder nameBuilder = new StringBuilder();
		nameBuilder.append(MESSAGE_PREFIX).append(Utils.md5(url)).append(fileType);
		return nameBuilder.toString();
	}

	public static boolean isExternalStorageExists() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
