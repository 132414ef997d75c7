/*
 * Loads, orients, compresses and saves photos. decodeSampledBitmap reads the image bounds first,
 * decodes a subsampled RGB_565 copy, and turns it upright using the EXIF angle from
 * getExifRotation and rotateBitmap. saveBitmap shrinks a bitmap to JPEG bytes with compressToJpeg
 * and writes them with writeBytes. The static helpers keep no state.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图像工具类
 */
public class BitmapUtil {

	private Context context;

	public BitmapUtil(Context context) {
		this.context = context;
	}

	/**
	 * 获取照片角度
	 */
	public static int getExifRotation(String path) {
		// Only the three pure rotation tags map to degrees. Flipped, transposed or missing
		// orientations yield 0, as does an IOException when opening the file.
		try {
			ExifInterface exif = new ExifInterface(path);
			// 读取图片中相机方向信息
			int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			int degree = 0;
			switch (ori) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
			return degree;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 旋转图像
	 * 
	 * @return Bitmap
	 */
	public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
		// 旋转图片 动作
		Matrix matrix = new Matrix();
		// For 90 or 270 the output width and height swap, e.g. 4000x3000 becomes 3000x4000.
		matrix.postRotate(angle);
		// 创建新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizedBitmap;
	}

	/**
	 * 用于压缩图片
	 * 
	 * @param bmp
	 * @return 字节流
	 */
	public byte[] compressToJpeg(Bitmap bmp) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Starts at quality 90. The first loop pass re-encodes at 90, then each pass drops by 10
		// down to 0, and the last result is returned even if it is still above the limit.
		int options = 90;
		bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);

		// Because of integer division the limit is only exceeded at 101 KB or more: 103,000 bytes
		// gives 100 and stops the loop, while 103,424 gives 101 and continues.
		while (baos.toByteArray().length / 1024 > 100 && options >= 0) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;
		}

		return baos.toByteArray();
	}

	/**
	 * 解析图片
	 */
	public Bitmap decodeSampledBitmap(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);

		int originWidth = options.outWidth;
		int originHeight = options.outHeight;
		

		// 等比高压缩
		int shortLen = 1080;
		// Caps the target short side at 1080 pixels, or at the image's own short side if that is
		// smaller. A zero dimension makes this 0, and the method returns null.
		shortLen = Math.min(shortLen, Math.min(originWidth, originHeight));
		
		if(0 == shortLen){
			return null;
		}

		int widthSample = originWidth / shortLen;
		int heightSample = originHeight / shortLen;
		// The sample is the smaller of the two whole-number ratios. For example, 4000x3000 gives 3
		// and 2, so sample 2 decodes about 2000x1500, while an 800x600 image gives 1 and is
		// decoded at full size.
		int sampleSize = heightSample <= widthSample ? heightSample
				: widthSample;
		options.inSampleSize = sampleSize;
		// RGB_565 stores two bytes per pixel and drops alpha.
		options.inPreferredConfig = Bitmap.Config.RGB_565;

		// 内存回收
		options.inPurgeable = true;
		options.inInputShareable = true;

		// Must be false again, or the second decode would only fill in bounds and return no
		// bitmap.
		options.inJustDecodeBounds = false;

		try {
			Bitmap bmp = BitmapFactory.decodeFile(filePath, options);
			// 旋转照片
			try {
				int angle = BitmapUtil.getExifRotation(filePath);
				// An OutOfMemoryError while rotating is caught, so the unrotated bitmap is still
				// returned. One while decoding returns null instead.
				if (0 != angle) {
					bmp = BitmapUtil.rotateBitmap(angle, bmp);
				}
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
			return bmp;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * 压缩并保存图片
	 */
	public void saveBitmap(String path, Bitmap bmp) {
		// 判断外部存储是否可用
		if (!Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			// Returns without writing anything when external storage is not mounted, and the
			// caller is not told.
			return;
		}

		// 压缩后写入文件
		byte[] dataJpeg = compressToJpeg(bmp);
		writeBytes(path, dataJpeg);
	}

	/**
	 * 根据路径保存
	 */
	public void writeBytes(String path, byte[] data) {
		try {
			FileOutputStream outputStream;
			// Creates or overwrites the file at path. Any exception while opening, writing or
			// closing is printed and swallowed, and the finally block closes the stream even after
			// a failed write.
			outputStream = new FileOutputStream(path);
			try {
				outputStream.write(data);
				outputStream.flush();
			} finally {
				outputStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
