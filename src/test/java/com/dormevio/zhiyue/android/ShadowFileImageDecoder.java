package com.dormevio.zhiyue.android;

import android.graphics.ImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

/**
 * Robolectric's default graphics decode an image from bytes or a stream but not from a file, which
 * ImageDecoder on SDK 35 opens by its descriptor: here the file's bytes are decoded instead.
 */
@Implements(ImageDecoder.class)
public class ShadowFileImageDecoder extends ShadowImageDecoder {

	/**
	 * Stands in for the native call behind file sources. length and preferAnimation are ignored:
	 * every byte from the descriptor's current position to its end is read and decoded as an
	 * array.
	 */
	@Implementation
	protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source source) throws IOException {
		// the decoder owns the file's stream: read the descriptor without closing it
		byte[] bytes = new FileInputStream(fd).readAllBytes();
		return ImageDecoder_nCreateByteArray(bytes, 0, bytes.length, source);
	}
}
