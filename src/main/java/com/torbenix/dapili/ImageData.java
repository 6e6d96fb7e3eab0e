/*
 * Plain holder for a pixel byte buffer and its width and height.
 */
package com.torbenix.dapili;

public class ImageData {
	public byte[]   pixels;
	public int      width;
	public int      height;
}
