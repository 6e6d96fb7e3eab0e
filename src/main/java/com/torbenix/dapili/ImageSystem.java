package com.torbenix.dapili;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * 引擎的图片读写和文字绘制
 */
public class ImageSystem {

	/** getTextImage's format: 4 bytes a pixel, RGBA. */
	public static final int FORMAT_RGBA8888 = 0;
	/** getTextImage's format: 1 alpha byte a pixel. */
	public static final int FORMAT_A8 = 1;

	public ImageSystem(Context pContext) {
	}

	/**
	 * The file's pixels scaled to width x height, as ARGB ints row by row, or null when the file
	 * is missing or no image.
	 */
	public int[] readImage(String filename, int width, int height) {
		Bitmap bmp = BitmapFactory.decodeFile(filename);
		if (bmp == null)
			return null;
		Bitmap scaled = Bitmap.createScaledBitmap(bmp, width, height, true);
		int[] pixels = new int[width * height];
		scaled.getPixels(pixels, 0, width, 0, 0, width, height);
		return pixels;
	}

	/**
	 * Saves RGBA bytes (4 a pixel, row by row) as a PNG, or as a JPEG when the name ends in .jpg.
	 */
	public void writeImage(String filename, byte[] bytes, int width, int height) {
		int[] colors = new int[width * height];
		for (int i = 0; i < colors.length; i++)
			colors[i] = Color.argb(bytes[i * 4 + 3] & 0xff, bytes[i * 4] & 0xff, bytes[i * 4 + 1] & 0xff, bytes[i * 4 + 2] & 0xff);
		Bitmap bmp = Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888);
		Bitmap.CompressFormat format = filename.toLowerCase().endsWith(".jpg")
				? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
		try {
			FileOutputStream out = new FileOutputStream(filename);
			bmp.compress(format, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Draws the text in white at the given size into an image just big enough for it.
	 */
	public ImageData drawTextToBitmap(byte[] utf8Text, int size, int format) {
		String text = new String(utf8Text, Charset.forName("UTF-8"));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextSize(size);
		Paint.FontMetrics fm = paint.getFontMetrics();
		ImageData data = new ImageData();
		data.width = Math.max(1, (int) Math.ceil(paint.measureText(text)));
		data.height = Math.max(1, (int) Math.ceil(fm.descent - fm.ascent));
		Bitmap bmp = Bitmap.createBitmap(data.width, data.height, Bitmap.Config.ARGB_8888);
		new Canvas(bmp).drawText(text, 0, -fm.ascent, paint);
		int[] colors = new int[data.width * data.height];
		bmp.getPixels(colors, 0, data.width, 0, 0, data.width, data.height);
		int bpp = format == FORMAT_A8 ? 1 : 4;
		data.pixels = new byte[colors.length * bpp];
		for (int i = 0; i < colors.length; i++) {
			if (bpp == 1) {
				data.pixels[i] = (byte) Color.alpha(colors[i]);
			} else {
				data.pixels[i * 4] = (byte) Color.red(colors[i]);
				data.pixels[i * 4 + 1] = (byte) Color.green(colors[i]);
				data.pixels[i * 4 + 2] = (byte) Color.blue(colors[i]);
				data.pixels[i * 4 + 3] = (byte) Color.alpha(colors[i]);
			}
		}
		return data;
	}
}
