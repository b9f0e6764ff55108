/*
 * Loads an image from a content or file Uri at a reduced size and reads a QR code from it with
 * ZXing. decodeUri first reads only the image dimensions, picks a sample size from them, then
 * decodes the pixels at that size. getReult passes the bitmap through scan, which builds a
 * luminance source and runs the QR reader, and then through recode, which may reinterpret the
 * text's bytes. Each step returns null or an empty string on failure instead of throwing, and
 * getReult turns an empty result into null.
 */
package com.ixdaren.magicalar.zxing.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Hashtable;

/**
 * 识别二维码的帮助类
 */
public class DiscernCodeHelper {

	public Bitmap decodeUri(Context ctx, Uri uri, int w, int h) {
		Bitmap bm = null;
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		readBitmapScale(ctx, uri, opt);

		// Raises the sample size until neither side divided by it exceeds 1.4 times the requested
		// size. Example: a 4000x3000 image with w=1000, h=1000 gives 2000x1500 at scale 2, which
		// is still too wide, and 1333x1000 at scale 3, so the scale is 3. If the bounds pass read
		// nothing, the dimensions do not exceed a positive w and h, so the scale stays 1.
		int i = 0;
		int scale = 1;
		while (true) {
			if ((i >= Integer.MAX_VALUE)
					|| (!((opt.outWidth / scale > w) && (opt.outWidth / scale > w * 1.4)
							|| (opt.outHeight / scale > h) && (opt.outHeight
							/ scale > h * 1.4)))) {
				break;
			}
			scale++;
			i++;
		}

		// 解析图片到指定内存范围
		opt.inSampleSize = scale;
		opt.inJustDecodeBounds = false;
		// RGB_565 stores two bytes per pixel, which keeps large photos smaller in memory than the
		// default four-byte format.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		try {
			bm = readBitmapData(ctx, uri, opt);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return bm;
	}
	/**
	 * Fills only the out-dimensions of options, because inJustDecodeBounds is set. Only content
	 * and file Uris are opened. Any other scheme, or a null Uri, leaves options untouched.
	 */
	private void readBitmapScale(Context context, Uri uri,
								 BitmapFactory.Options options) {
		if (null == uri)
			return;
		String scheme = uri.getScheme();
		if ((ContentResolver.SCHEME_CONTENT.equals(scheme))
				|| (ContentResolver.SCHEME_FILE.equals(scheme))) {
			InputStream istream = null;
			try {
				istream = context.getContentResolver().openInputStream(
						uri);
				BitmapFactory.decodeStream(istream, null, options);
			} catch (Exception e) {
				Log.w("readBitmapScale",
						"Unable to open content: " + uri, e);
			} finally {
				if (istream != null) {
					try {
						istream.close();
					} catch (IOException e) {
						String message = "Unable to close content: " + uri;
						Log.e("readBitmapScale", message, e);
					}
				}

			}
			return;
		}
		if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
			String message = "Unable to close content: " + uri;
			Log.e("readBitmapScale", message);
			return;
		}
		String message = "Unable to close content: " + uri;
		Log.e("readBitmapScale", message);
		return;
	}

	/**
	 * Decodes the pixels with the sample size already in options. It returns null for a null Uri,
	 * for any scheme other than content or file, or when opening or decoding fails.
	 */
	private Bitmap readBitmapData(Context context, Uri uri,
								  BitmapFactory.Options options) {
		Bitmap bitmap = null;
		if (null == uri)
			return null;
		String scheme = uri.getScheme();
		if ((ContentResolver.SCHEME_CONTENT.equals(scheme))
				|| (ContentResolver.SCHEME_FILE.equals(scheme))) {
			InputStream input = null;
			try {
				input = context.getContentResolver().openInputStream(
						uri);
				bitmap = BitmapFactory.decodeStream(input, null,
						options);
			} catch (Exception e) {
				Log.e("readBitmapData", "Unable to open content: " + uri,
						e);
			} finally {
				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
						String message = "Unable to close content: "
								+ uri;
						Log.e("readBitmapData", message, e);
					}
				}

			}
			return bitmap;
		}
		if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
			String message = "Unable to close content: " + uri;
			Log.e("readBitmapData", message);
			return bitmap;
		}
		String message = "Unable to close content: " + uri;
		Log.e("readBitmapData", message);
		return bitmap;
	}

	/**
	 * Returns null both when the bitmap is null and when no QR code is found, because scanBitmap's
	 * null and the initial empty string both fail the TextUtils.isEmpty check.
	 */
	public String getReult(Bitmap bitmap) {
		String result="";
		if (null != bitmap) {
			result = scanBitmap(bitmap);
		}
		if (!TextUtils.isEmpty(result)) {
			return result;
		}
		return null;
	}

	private String scanBitmap(Bitmap bitmap) {
		Result scanResult = scan(bitmap);
		if (null != scanResult) {
			return recode(scanResult.toString());
		}
		return null;
	}

	/**
	 * 解析二维码内容乱码
	 *
	 */
	private String recode(String str) {
		String formart = "";
		try {
			boolean ISO = Charset.forName("ISO-8859-1").newEncoder()
					.canEncode(str);
			if (ISO) {
				formart = new String(str.getBytes("ISO-8859-1"), "GB2312");
			} else {
				formart = str;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return formart;
	}

	private Result scan(Bitmap bitmap) {
		Hashtable hints = new Hashtable();
		hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
		Bitmap grayscaleBitmap = Bitmap.createBitmap(bitmap);
		// The array is row-major, one ARGB int per pixel, width times height long, which is the
		// layout RGBLuminanceSource expects.
		int[] pixels = new int[grayscaleBitmap.getWidth()
				* grayscaleBitmap.getHeight()];
		grayscaleBitmap.getPixels(pixels, 0, grayscaleBitmap.getWidth(), 0,
				0, grayscaleBitmap.getWidth(), grayscaleBitmap.getHeight());
		RGBLuminanceSource source = new RGBLuminanceSource(
				grayscaleBitmap.getWidth(), grayscaleBitmap.getHeight(),
				pixels);
		// HybridBinarizer turns the luminance values into black and white modules before
		// QRCodeReader looks for the code.
		BinaryBitmap binaryBitmap = new BinaryBitmap(
				new HybridBinarizer(source));
		QRCodeReader reader = new QRCodeReader();
		try {
			Result result = reader.decode(binaryBitmap,
					hints);
			return result;
		} catch (NotFoundException e) {
			e.printStackTrace();
		} catch (ChecksumException e) {
			e.printStackTrace();
		} catch (FormatException e) {
			e.printStackTrace();
		}
		return null;
	}
}
