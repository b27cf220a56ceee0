/*
 * Decodes, rotates, measures, compresses and saves JPEG images in a folder on external storage.
 * saveCacheForRaw takes a folder from getSDCARDPublishRawPhoto and a time-based name from
 * getPhotoFileName, then passes the full path to saveCache. saveCache scales the image, lowers the
 * JPEG quality until the output fits a size limit, and writes the file. getRawBitmap and rotate
 * catch their failures, including OutOfMemoryError, and return null instead of throwing.
 */
package com.calbedor.plugin.oilcard.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.util.Log;

import com.calbedor.mainlib.utils.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class OilCardImagesUtils {
	/**
	 * The folder is the external storage root followed by SDKPATH and then OILCARDPATH, joined in
	 * getSDCARDPublishRawPhoto.
	 */
	private static final String SDKPATH = "/autohomemain/img";

	private static final String OILCARDPATH = "/oilcard";

	/**
	 * Quoted inside the date pattern in getPhotoFileName so its letters are not read as pattern
	 * letters.
	 */
	private static final String IMAGENAMEPREFIX = "IMG";

	public static Bitmap getRawBitmap(String imgurl) {
		Bitmap result = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inDither = false;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		File imgFile = new File(imgurl);
		FileInputStream fs = null;
		try {
			// Decodes from the open file descriptor rather than from the path.
			fs = new FileInputStream(imgFile);
			if (fs != null)
				result = BitmapFactory.decodeFileDescriptor(fs.getFD(), null,
						opts);
		} catch (FileNotFoundException e) {
			// A missing file, a read error and running out of memory all leave result null.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} finally {
			// The stream is closed on every path, whether or not decoding succeeded.
			if (fs != null) {
				try {
					fs.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	public static String saveCacheForRaw(Bitmap raw) {
		String photoName = getPhotoFileName();
		String strPath = getSDCARDPublishRawPhoto() + File.separator
				+ photoName;
		return saveCache(raw, strPath);
	}

	/**
	 * Returns null when external storage is not mounted; otherwise it creates the folder if needed
	 * and returns it.
	 */
	public static File getSDCARDPublishRawPhoto() {
		File file = null;
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			file = new File(Environment.getExternalStorageDirectory().getPath()
					+ SDKPATH + OILCARDPATH);
			if (!file.exists())
				file.mkdirs();
		}
		return file;
	}

	public static String getPhotoFileName() {
		// Builds names in the form IMG_yyyy-MM-dd_HH_mm_ss_SSS.jpg, so two calls give the same
		// name only if they fall in the same millisecond.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'" + IMAGENAMEPREFIX + "'_yyyy-MM-dd_HH_mm_ss_SSS");
		return dateFormat.format(date) + ".jpg";
	}

	public static Bitmap rotate(int degree, Bitmap bitmap) {
		Bitmap result = null;
		// Returns null, not the input bitmap, when degree is 0 or the bitmap is null, so a caller
		// must keep the original in that case.
		if (degree == 0 || bitmap == null)
			return result;
		Matrix matrix = new Matrix();
		// Rotates around the centre of the bitmap; the filter flag passed to createBitmap smooths
		// the result.
		matrix.setRotate(degree, bitmap.getWidth() / 2.0F,
				bitmap.getHeight() / 2.0F);

		try {
			result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
		} catch (OutOfMemoryError ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * inJustDecodeBounds reads only the header and allocates no pixels; the result holds the width
	 * at index 0 and the height at index 1.
	 */
	public static int[] getBitmapSize(String pathName) {
		int[] size = new int[2];
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);
		size[0] = options.outWidth;
		size[1] = options.outHeight;
        return size;
	}

	/**
	 * 缩放并压缩图片后保存到指定路径
	 * 
	 * @param bmpPic
	 * @param strPath
	 * @return
	 */
	public static String saveCache(Bitmap bmpPic, String strPath) {
	    // Sizes are measured in KB by integer division, so 614,399 bytes counts as 599 and passes.
	    final int MAX_IMAGE_SIZE = 600;//压缩后图片大小上限，单位kb
		// Passes min(width, 720) as the target width to ImageUtils.resizeImage, so narrower images
		// keep their own width.
		Bitmap resizedBitmap = ImageUtils.resizeImage(bmpPic, (bmpPic.getWidth() < 720) ? bmpPic.getWidth() : 720);
		int compressQuality = 100;
		// Starting at the limit makes the loop run at least once.
		int streamLength = MAX_IMAGE_SIZE;
		while (streamLength >= MAX_IMAGE_SIZE) {
			ByteArrayOutputStream bmpStream = new ByteArrayOutputStream();
			// The quality drops before each compress, so the tries run 95, 90, 85 and so on; if 95
			// gives 800 KB and 90 gives 550 KB, the loop stops with 90.
			compressQuality -= 5;
			Log.i("compressQuality", "Quality: " + compressQuality);
			resizedBitmap.compress(Bitmap.CompressFormat.JPEG,
	                compressQuality, bmpStream);
			byte[] bmpPicByteArray = bmpStream.toByteArray();
			streamLength = bmpPicByteArray.length / 1024;
			Log.i("compressQuality", "Size: " + streamLength);
		}
		// Writes the file at the last quality that met the size limit. Write errors are only
		// logged, and the path is returned anyway. The file is closed in either case.
		try (FileOutputStream bmpFile = new FileOutputStream(strPath)) {
			resizedBitmap.compress(Bitmap.CompressFormat.JPEG,
	                compressQuality, bmpFile);
			bmpFile.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The resized bitmap is recycled here, so it must not be used after this method returns.
		if (resizedBitmap != null && !resizedBitmap.isRecycled()) {
		    resizedBitmap.recycle();
		    System.gc();
		}
		return strPath;
	}
}
