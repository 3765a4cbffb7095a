package com.dormevio.zhiyue.android.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	/** Deletes a file, or a directory with everything in it; a missing file is no error. */
	public static void deleteFile(File file) throws IOException {
		if (!file.exists())
			return;
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			// listFiles() gives null on an I/O error; the delete below may then fail and throw.
			if (children != null)
				for (File child : children)
					deleteFile(child);
		}
		// Children go first because a non-empty directory cannot be deleted.
		if (!file.delete())
			throw new IOException("can not delete " + file);
	}

	/** Deletes the entries of the directory that the filter accepts. */
	public static void cleanDirectory(File dir, FileFilter filter) throws IOException {
		File[] files = dir.listFiles(filter);
		// Null when dir is not a directory or cannot be read; then nothing is deleted.
		if (files == null)
			return;
		for (File file : files)
			deleteFile(file);
	}

	/** Size in bytes of a file, or of all files under a directory. */
	public static long getLength(File file) {
		// A missing file gives 0 from length().
		if (!file.isDirectory())
			return file.length();
		long length = 0;
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				length += getLength(child);
		return length;
	}

	public static void writeStringToFile(String content, File file) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			// Always UTF-8, the same charset readFileToString reads with.
			out.write(content.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	public static String readFileToString(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			return IOUtils.toString(in, "UTF-8");
		} finally {
			in.close();
		}
	}

	/** Writes the bitmap as JPEG of the given quality (0-100). */
	public static void writeBitmapToFile(Bitmap bitmap, File file, int quality) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			// compress() reports failure by returning false rather than throwing, so the false is
			// turned into an IOException here.
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out))
				throw new IOException("can not write bitmap to " + file);
		} finally {
			out.close();
		}
	}

	public static void writeBitmapToFile(Bitmap bitmap, File file) throws IOException {
		// Quality 100 means the least JPEG loss and the largest file.
		writeBitmapToFile(bitmap, file, 100);
	}

	public static void copyFile(File src, File dest) throws IOException {
		InputStream in = new FileInputStream(src);
		try {
			// Opened inside the first try, so src is closed even when dest cannot be opened.
			OutputStream out = new FileOutputStream(dest);
			try {
				IOUtils.copy(in, out);
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

}
