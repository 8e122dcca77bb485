/*
 * Draws text in white on a black 69×16 bitmap, shrinking it to fit the height when fillWidth is
 * set and turning it 180 degrees when reverse is set, then packs the pixels column by column into
 * one bit each, lowest bit first.
 */
package com.milador.live.bluetooth.protocol;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

/**
 * Renders text to an offscreen bitmap and packs its pixels into one bit per pixel.
 */
public class TextImageEncoder {
	
	private static int textSize = 13;
	private static int imageWidth = 69;
	private static int imageHeight = 16;
	
	public static byte[]renderText(String text, Typeface typeface, boolean fillWidth, boolean reverse) {
		Bitmap image = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(image);
		Paint paint = new Paint();
		paint.setColor(Color.BLACK); //Black background
		paint.setStyle(Paint.Style.FILL);
		canvas.drawPaint(paint);
		paint.setTypeface(typeface);
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.LEFT);
		int height = canvas.getClipBounds().height();
		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		if(fillWidth) {
			// The size drops one step at a time until the glyph bounds fit 16 pixels or the size
			// reaches 1.
			while(paint.getTextSize() > 1f && bounds.height() > imageHeight) {
				paint.setTextSize(paint.getTextSize()-1f);
				paint.getTextBounds(text, 0, text.length(), bounds);
			}
		}
		// Centers the bounds vertically: height 16, bounds height 10 and bottom 2 give baseline
		// 8+5−1 = 12.
		float baseline = (height / 2f) + (bounds.height() / 2f) - (bounds.bottom / 2f);
		float textWidth = paint.measureText(text);
		float left = 0; //Left aligned
		// Text narrower than the image is right-aligned here so that after the 180-degree turn
		// below it starts at the left edge.
		if(reverse && textWidth < imageWidth) {
			left = imageWidth - textWidth; //Right aligned
		}
		paint.setColor(Color.WHITE);
		canvas.drawText(text, left, baseline, paint);
		if(reverse) {
			Matrix matrix = new Matrix();
			// A vertical flip followed by a horizontal flip turns the image 180 degrees.
			matrix.preScale(1.0f, -1.0f);
			matrix.postScale(-1.0f, 1.0f);
			image = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
		}
		// Each 16-pixel column fills exactly two bytes, so 69 columns take 138 bytes.
		byte[] data = new byte[imageWidth *2];
		int position = 0, bit = 0;
		byte value = 0;
		for(int x = 0; x < image.getWidth(); x++){
			for(int y = 0; y < image.getHeight(); y++)
			{
				int c = image.getPixel(x,y);
				// Any pixel not pure black counts as set, so anti-aliased edges become lit pixels.
				if(c != Color.BLACK) {
					// Pixel y of a column lands in bit y%8 of its byte, the top pixel of each half
					// in bit 0.
					value |= 1<<bit;
					bit++;
				} else {
					value &= ~(1<<bit);
					bit++;
				}
				if(bit == 8) {
					data[position] = value;
					value = 0;
					bit = 0;
					position++;
				}
			}
		}
		return data;
	}
}
