/*
 * Decodes, downsamples, rotates, masks, rounds and re-encodes Android bitmaps, and copies images
 * into a directory under external storage that it then registers with the media store. The
 * file-based scaling methods decode twice: a bounds-only pass reads the dimensions, and a second
 * pass decodes with an inSampleSize derived from them. compressImage and compressImageAndRotate
 * hand their result to compressImageQuality, which writes a JPEG and lowers its quality until the
 * output is near 100 KB. saveBitmapToBigo and saveImageToBigo both build their destination under
 * IMAGE_STORE_DIRECTORY and call addImageToGallery once the write succeeds, while getShapedBitmap
 * picks a shaping method from an AvatarConfig constant.
 */
package com.priveria.duanxiu.child.util;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader.TileMode;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BitmapUtil {

    private BitmapUtil() {

    }

    public static String getPathFromUri(Context context, Uri uri) {
    	if (uri == null)
    		return null;
    	File file = new File(uri.getPath());
    	if (file.isFile())
    		return file.getPath();
    	else if ((uri.toString()).indexOf("file://") == 0)
    	    return decodeUri(uri.toString().substring(7));
    	else {
	        ContentResolver contentResolver = context.getContentResolver();
	        Cursor cursor = null;
	        try {
	        	// A query exception is swallowed, so the cursor stays null and the method returns
	        	// null.
	        	cursor = contentResolver.query(
	        	        uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
	        }catch (Exception r) {
	            
	        }
	        // Only the first column of the first row is read, and the cursor is closed on both
	        // branches.
	        if (cursor != null && cursor.moveToFirst()) {
	            String path = cursor.getString(0);
	            cursor.close();
	            return decodeUri(path);
	        }
	        if (cursor != null)
	            cursor.close();
	        return null;
    	}
    }

	 /**
	  * Decodes only when the path contains '%', so "/a%20b.jpg" becomes "/a b.jpg", while an empty
	  * or null path, or one without '%', comes back unchanged.
	  */
	 private static String decodeUri(String path) {
		 if (!TextUtils.isEmpty(path))
			 if (path.indexOf('%') != -1) {
				 path = Uri.decode(path);
			 }
		 return path;
	 }
	 
	//byte[]转换成Bitmap
	public static Bitmap Bytes2Bimap(byte[] b) {
		// A zero-length array returns null without decoding.
		if (b.length != 0) {
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		}
		else {
			return null;
		}
	}

	//Bitmap转换成byte[]  
	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 does not change the output.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * Downsamples toward 480 wide or 800 high, applies the EXIF rotation and writes the result
	 * with compressImageQuality. It returns false if decoding or the write fails.
	 */
	public static boolean compressImage(String filepath, File destFile) {
		BitmapFactory.Options newOpts=new BitmapFactory.Options();
		//开始读入图片，此时把options.inJustDecodeBounds 设回true了
		newOpts.inJustDecodeBounds=true;
		Bitmap bitmap=BitmapFactory.decodeFile(filepath,newOpts);//此时返回bm为空
		newOpts.inJustDecodeBounds=false;
		// For an unreadable file, neither branch below matches these values, so be stays 1.
		int w=newOpts.outWidth;
		int h=newOpts.outHeight;
		float hh=800f;//这里设置高度为800f
		float ww=480f;//这里设置宽度为480f
		//缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int be=1;//be=1表示不缩放
		// Example: a 1920x1080 image takes the width branch, so be = (int)(1920/480) = 4. A square
		// image matches neither branch and is decoded at full size.
		if (w>h&&w>ww) {//如果宽度大的话根据宽度固定大小缩放
		be=(int) (newOpts.outWidth/ww);
		} else if (w<h&&h>hh) {//如果高度高的话根据高度固定大小缩放
		be=(int) (newOpts.outHeight/hh);
		}
		if (be<=0)
		be=1;
		// The decoder rounds inSampleSize down to a power of two, so be = 3 decodes at one half of
		// each side, not one third.
		newOpts.inSampleSize=be;//设置缩放比例
		//重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
		bitmap=BitmapFactory.decodeFile(filepath, newOpts);
		
		if (bitmap != null) {
			// BitmapFactory ignores the EXIF orientation tag, so the rotation has to be applied
			// after decoding.
			bitmap = rotateBitmap(filepath, bitmap);
			boolean flag = compressImageQuality(bitmap, destFile);
			return flag;
		}
		else
			return false;
	}
	/**
	 * @param rotate 旋转角度
	 * @param mirror 是否左右翻转
	 */
	public static boolean compressImageAndRotate(byte[] data, File destFile,
			int rotate, boolean mirror) {
		// Uses the same bounds-then-sample sizing as compressImage, but reads from the in-memory
		// array.
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		//开始读入图片，此时把options.inJustDecodeBounds 设回true了
		newOpts.inJustDecodeBounds=true;
		BitmapFactory.decodeByteArray(data, 0, data.length, newOpts);//此时返回bm为空
		newOpts.inJustDecodeBounds=false;
		int w=newOpts.outWidth;
		int h=newOpts.outHeight;
		float hh=800f;//这里设置高度为800f
		float ww=480f;//这里设置宽度为480f
		//缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int be=1;//be=1表示不缩放
		if (w>h&&w>ww) {//如果宽度大的话根据宽度固定大小缩放
		be=(int) (newOpts.outWidth/ww);
		} else if (w<h&&h>hh) {//如果高度高的话根据高度固定大小缩放
		be=(int) (newOpts.outHeight/hh);
		}
		if (be<=0)
		be=1;
		newOpts.inSampleSize=be;//设置缩放比例
		//重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, newOpts);
		
		// The mirror matrix (-1 in the x scale) is applied first and the rotation second, so the
		// image is flipped left-right and then turned by rotate degrees.
		Matrix matrix = new Matrix();
		if (mirror) {
			Matrix matrixMirrorY = new Matrix();
			matrixMirrorY.setValues(new float[] { -1, 0, 0, 0, 1, 0, 0, 0, 1 });
			matrix.postConcat(matrixMirrorY);
		}
		matrix.postRotate(rotate);
		Bitmap storeBm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		bitmap.recycle();
		return compressImageQuality(storeBm, destFile);
	}
	
	/**
	 * <p>描述：生成带蒙板的bitmap</p>
	 */
	public static Bitmap createBitmapWithMask(Bitmap bitmap, Bitmap mask) {
		if (bitmap == null || mask == null) {
			return null;
		}
		Paint paint = new Paint();	
		paint.setAntiAlias(true);
		Rect rect = new Rect();
		rect.left = 0;
		rect.top = 0;
		rect.right = mask.getWidth();
		rect.bottom = mask.getHeight();
		
		Bitmap output = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(),
			    Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		canvas.drawBitmap(mask, 0, 0, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, null, rect, paint);
		return output;
	}
	
	/**
	 * A null bitmap gives null; any other bitmap is rounded at its own size with radius pixels.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float pixels) {  
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		return getRoundedCornerBmp(bitmap, width, height, pixels);
	}
	
	/**
	 * Decodes the file at full size with no sampling. A failed decode reaches the null check and
	 * returns null.
	 */
	public static Bitmap getRoundedCornerBitmap(String filePath, float pixels) {
		Bitmap bitmap = null;
		Options op = new Options();
		op.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeFile(filePath, op);
		return getRoundedCornerBitmap(bitmap, pixels);
	}
	
	/**
	 * The radius is 10/96 of the short side, so a 96x96 bitmap gets radius 10 and a 192x144 one
	 * gets 15.
	 */
	public static Bitmap getOriginRoundedCornerBmp(Bitmap bitmap) {
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		int width = Math.min(bitmapWidth, bitmapHeight);
		float pixels = 10 * width / 96f;
		return getRoundedCornerBmp(bitmap, bitmapWidth , bitmapHeight, pixels);
	}
	
	/**
	 * AvatarConfig.init() runs before its size fields are read. If either side is below the
	 * configured maximum, the size is kept; only when both sides reach it is the output forced to
	 * exactly the configured width and height, which can change the aspect ratio.
	 */
	public static Bitmap getResizeRoundedCornerBmp(Bitmap bitmap) {
		AvatarConfig.init();
		int bitmapWidth, bitmapHeight;
		if (bitmap.getWidth() < AvatarConfig.sMaxRoundBmpWidth 
				|| bitmap.getHeight() < AvatarConfig.sMaxRoundBmpHeight) {
			bitmapWidth = bitmap.getWidth();
			bitmapHeight = bitmap.getHeight();
		} else {
			bitmapWidth = AvatarConfig.sMaxRoundBmpWidth;
			bitmapHeight = AvatarConfig.sMaxRoundBmpHeight;
		}
		
		int width = Math.min(bitmapWidth, bitmapHeight);
		float pixels = 10 * width / 96f;
		return getRoundedCornerBmp(bitmap, bitmapWidth , bitmapHeight, pixels);
	}

	@SuppressWarnings("deprecation")
	public static Bitmap getRoundedCornerBmp(Bitmap bitmap, int width, int height, float pixels) { 
		Bitmap output = null;
		if (width > 0 && height > 0) {
			output = Bitmap.createBitmap( width, height, Config.ARGB_8888 );  
		    Canvas canvas = new Canvas(output);  
		      
		    Paint paint = new Paint();
		    Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());  
		    Rect des = new Rect(0, 0, width, height); 
		    RectF rectF = new RectF(des);   
		    paint.setAntiAlias(true);  
		    // Keeps the area outside the rounded corners fully transparent.
		    canvas.drawARGB(0, 0, 0, 0);  
		    int color = 0xff424242; 
		    paint.setColor(color);  
		    //draw rect
		    canvas.drawRoundRect(rectF, pixels, pixels, paint);  
		    //draw bmp
		    paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
		    canvas.drawBitmap(bitmap, src, des, paint);
		    
		}
	    return output;
	}  

	@SuppressLint("NewApi")
	public static Bitmap scaleByHeight(Bitmap bmp, int newHeight) {
		if (bmp == null) {
			return null;
		}
		
		final int newWidth = bmp.getWidth() * newHeight / bmp.getHeight();
		Bitmap result = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			result = ThumbnailUtils.extractThumbnail(bmp, newWidth, newHeight);
		} else {
			result = Bitmap.createScaledBitmap(bmp, newWidth, newHeight, false);
		}
		return result;
	}
	
	/**
	 * After the bounds pass, the divisor is rounded from outHeight/newHeight. For example, 3000
	 * high at newHeight 800 gives round(3.75) = 4. The height of the result is only approximate,
	 * because sampling uses a whole divisor.
	 */
	public static Bitmap scaleByHeight(String filePath, int newHeight) {
		Options op = new Options();
		op.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, op);
		op.inJustDecodeBounds = false;
		op.inSampleSize = Math.round((float)op.outHeight / newHeight);
		op.inDither = false;
		return BitmapFactory.decodeFile(filePath, op);
	}

	@SuppressLint("NewApi")
	public static Bitmap scaleByWidth(Bitmap bmp, int newWidth) {
		if (bmp == null) {
			return null;
		}
		
		final int newHeight = bmp.getHeight() * newWidth / bmp.getWidth();
		Bitmap result = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			result = ThumbnailUtils.extractThumbnail(bmp, newWidth, newHeight);
		} else {
			result = Bitmap.createScaledBitmap(bmp, newWidth, newHeight, false);
		}
		return result;
	}
	
	/**
	 * Works like scaleByHeight(String, int), but the width sets the sampling divisor.
	 */
	public static Bitmap scaleByWidth(String filePath, int newWidth) {
		Options op = new Options();
		op.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, op);
		op.inJustDecodeBounds = false;
		op.inSampleSize = Math.round((float)op.outWidth / newWidth);
		op.inDither = false;
		return BitmapFactory.decodeFile(filePath, op);
	}
	
	/**
	 * Samples by width as scaleByWidth(String, int) does, then rounds the corners at the decoded
	 * size.
	 */
	public static Bitmap scaleByWidthAndGetRoundedCornor(String filePath, int newWidth, float roundCornerRadius) {
		Options op = new Options();
		op.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, op);
		op.inJustDecodeBounds = false;
		op.inSampleSize = Math.round((float)op.outWidth / newWidth);
		op.inDither = false;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, op);
		return getRoundedCornerBitmap(bitmap, roundCornerRadius);
	}
	
	/**
	 * Scales the bitmap to exactly newWidth with a proportional height through scaleByWidth, then
	 * rounds the corners.
	 */
	public static Bitmap scaleByWidthAndGetRoundedCornor(Bitmap bitmap, int newWidth, float roundCornerRadius) {
		Options op = new Options();
		op.inJustDecodeBounds = false;
		op.inSampleSize = Math.round((float)op.outWidth / newWidth);
		op.inDither = false;
		return getRoundedCornerBitmap(scaleByWidth(bitmap, newWidth), roundCornerRadius);
	}

	/**
	 * Chooses the axis that needs the most shrinking: a 4000x3000 file into 800x800 gives 5
	 * against 3.75, so the width drives sampling. Ties go to the width, and the EXIF rotation is
	 * applied afterwards.
	 */
	public static Bitmap scaleWithin(String filePath, int newWidth, int newHeight) {
		Options op = new Options();
		op.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, op);
		float scaleWidth = (float)op.outWidth / newWidth;
		float scaleHeight = (float)op.outHeight / newHeight;
		Bitmap bmp;
		if (scaleWidth < scaleHeight) {
			bmp = scaleByHeight(filePath, newHeight);
		} else {
			bmp = scaleByWidth(filePath, newWidth);
		}
		return rotateBitmap(filePath, bmp);
	}
	
	/**
	 * A null bitmap is returned without opening the file. An IOException while reading EXIF is
	 * logged and the bitmap is returned unrotated.
	 */
	public static Bitmap rotateBitmap(String filePath, Bitmap bmp) {
		try {
			if (bmp != null) {
			ExifInterface exif = new ExifInterface(filePath);
			int orc = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_UNDEFINED);
			bmp = rotateBitmap(orc, bmp);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} 
		return bmp;
	}
	
	/**
	 * Handles only the three pure rotation tags; every other value maps to 0 degrees and returns
	 * the same bitmap.
	 */
	public static Bitmap rotateBitmap(int orc, Bitmap bmp) {
			if (bmp != null) {
				int degress = 0;
				if (orc == ExifInterface.ORIENTATION_ROTATE_90) {
					degress = 90;
				} else if (orc == ExifInterface.ORIENTATION_ROTATE_180) {
					degress = 180;
				} else if (orc == ExifInterface.ORIENTATION_ROTATE_270) {
					degress = 270;
				}

				if (degress != 0) {
					Matrix m = new Matrix();
					m.postRotate(degress);
					bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
				}
			}
		return bmp;
	}
	
	/**
	 * ratio is used directly as the sampling divisor, so 2 halves each side.
	 */
	public static Bitmap scaleByRatio(String filePath, int ratio) {
		Options op = new Options();
		op.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, op);
		op.inJustDecodeBounds = false;
		op.inSampleSize = ratio;
		op.inDither = false;
		return BitmapFactory.decodeFile(filePath, op);
	}

	/**
	 * Encodes at JPEG quality 100. While the output exceeds 100 KB, it re-encodes at 100, 90, and
	 * so on, stopping after 20, because the loop ends once options reaches 10. Any stream error
	 * returns false, and the stream is closed in finally.
	 */
	private static boolean compressImageQuality(Bitmap bitmap, File file) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 100;
		// Integer division means the loop continues only from 101*1024 bytes up; 102,400 bytes
		// stops it.
		while (baos.toByteArray().length / 1024 > 100 && options > 10) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
		        baos.reset();//重置baos即清空baos
		        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
		        options -= 10;//每次都减少10
		}
		boolean flag = true;
		FileOutputStream os = null;
		try {
			os = new FileOutputStream(file);
			os.write(baos.toByteArray());
		} catch (FileNotFoundException e) {
			flag = false;
			e.printStackTrace();
		} catch (IOException e) {
			flag = false;
			e.printStackTrace();
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return flag;
	}
	
	/**
	 * Returns null if any argument is null or empty, or if StorageManager reports no external
	 * storage. Otherwise it creates the directory if needed, writes through compressImageQuality,
	 * registers the file with the media store, and returns its absolute path on success.
	 */
	public static String saveBitmapToBigo(Context context, Bitmap bitmap, String filePath) {
		String des = null;
		if (context==null||bitmap == null||TextUtils.isEmpty(filePath)) {
			return des;
		}
		
		if (!StorageManager.isExternalStorageExists()) {
			return des;
		}
		
		String externalStoreDir = Environment.getExternalStorageDirectory().getAbsolutePath();
		
		File externalStoreDirFile = new File(externalStoreDir + IMAGE_STORE_DIRECTORY);
		if (!externalStoreDirFile.exists()) {
			externalStoreDirFile.mkdirs();
		}
		
		String fileName = filePath;
		// The check ignores case, so "a.JPG" is kept as it is; saveImageToBigo checks
		// case-sensitively.
		if (!filePath.toLowerCase().endsWith(".jpg")) {
			fileName = filePath + ".jpg";
		}
		
		File destFile = new File(externalStoreDirFile, fileName);
		
		boolean flag = compressImageQuality(bitmap, destFile);
		if (flag) {
			addImageToGallery(destFile.getAbsolutePath(), context);
			des = destFile.getAbsolutePath();
		}
		return des;
	}
	
	/**
	 * The output is min x min. The circle is centered at (radius, radius), with radius half the
	 * source's short side, and is filled by a repeating shader that maps source pixels 1:1 without
	 * scaling. From getShapedBitmap, min is the short side, so the circle fills the square.
	 */
	public static Bitmap createCircleImage(Bitmap source, int min) {
		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		final Bitmap target = Bitmap.createBitmap(min, min, Config.ARGB_8888);
		
		final Canvas canvas = new Canvas(target);
		int radius = Math.min(source.getWidth(), source.getHeight()) / 2;
		BitmapShader bitmapShader = new BitmapShader(source, TileMode.REPEAT, TileMode.REPEAT);
		paint.setShader(bitmapShader);
		canvas.drawCircle(radius, radius , radius, paint);
		return target;

	}
	
	/**
	 * Appended to the external storage root to form the directory both save methods write into.
	 */
	public final static String IMAGE_STORE_DIRECTORY = "/Bigo";
	
	/**
	 * Copies the source file byte for byte in 1 KB chunks instead of re-encoding it. createNewFile
	 * runs first, and any IO failure leaves flag false, so null is returned.
	 */
	public static String saveImageToBigo(Context context, String sourceFilePath, String destFilePath) {
			String des = null;
			if (context == null || TextUtils.isEmpty(sourceFilePath) || TextUtils.isEmpty(destFilePath)) {
				return des;
			}
			
			if (!StorageManager.isExternalStorageExists()) {
				return des;
			}
			
			String externalStoreDir = Environment.getExternalStorageDirectory().getAbsolutePath();
			
			String myDestPath = externalStoreDir + IMAGE_STORE_DIRECTORY;
			File sourceFile = new File(sourceFilePath);
			File destFile = null; 
			File destFileDir = new File(myDestPath);
			if (!destFileDir.exists()) {
				destFileDir.mkdirs();
			}
			String fileName = destFilePath;
			// Unlike saveBitmapToBigo, this suffix check is case-sensitive.
			if (!destFilePath.endsWith(".jpg")) {
				fileName = destFilePath + ".jpg";
			}
			destFile = new File(destFileDir, fileName);
			
			FileInputStream inputFile = null;
			FileOutputStream outputFile = null;
			boolean flag = false;
			try {
				destFile.createNewFile();
				inputFile = new FileInputStream(sourceFile);
				outputFile = new FileOutputStream(destFile);
				byte[] bt = new byte[1024];
				int size;
				while ((size = inputFile.read(bt)) != -1) {
					outputFile.write(bt, 0, size);
				}
				flag = true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}finally {
				if (inputFile != null) {
					try {
						inputFile.close();
					} catch (Exception e) {
						}
				}
				if (outputFile != null) {
					try {
						outputFile.close();
					} catch (Exception e) {
					}
				}
			}
			if (flag) {
				addImageToGallery(destFile.getAbsolutePath(), context);
				des = destFile.getAbsolutePath();
			}
			return des;
		}


	/**
	 * Uses the DATA path as the key: if a row with this path exists, it gets the current time and
	 * the JPEG MIME type; otherwise a new row is inserted. If the query throws or returns null,
	 * nothing is written.
	 */
	public static void addImageToGallery(final String filePath, final Context context) {
				ContentResolver contentResolver = context.getContentResolver();
				ContentValues values = new ContentValues();
				values.put(ImageColumns.DATE_TAKEN, System.currentTimeMillis());
				values.put(ImageColumns.MIME_TYPE, "image/jpeg");
				values.put(ImageColumns.DATA, filePath);

				Cursor c = null;
				try {
					c = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
							ImageColumns.DATA + "=?", new String[] { filePath }, null);
				} catch (Exception e) {
					
				}
				if (c != null) {
					if (c.moveToFirst()) {
						contentResolver.update(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values,
								ImageColumns.DATA + "=?", new String[] { filePath });
					} else {
						contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					}
					c.close();
				}
	}
	
	// shape: 0 none, 1 circle, 2 corner by original size, 3 corner by resized size
	public static Bitmap getShapedBitmap(Bitmap bitmap, int roundShape) {
		// An unknown constant falls through and returns the bitmap unchanged.
		switch (roundShape) {
		case AvatarConfig.ORIGIN_BITMAP:
			return bitmap;
		case AvatarConfig.RESIZE_ROUND_CORNER_BITMAP:
			return BitmapUtil.getResizeRoundedCornerBmp(bitmap);
		case AvatarConfig.ORIGIN_ROUND_CORNER_BITMAP:
			return BitmapUtil.getOriginRoundedCornerBmp(bitmap);
		case AvatarConfig.CIRCLE_BITMAP:
			return createCircleImage(bitmap, Math.min(bitmap.getWidth(), bitmap.getHeight()));
		}
		return bitmap;
	}
}
