/*
 * Supplies audio files from a local cache under the app cache directory, downloading from the
 * service on a miss. It also files uploaded recordings under the id the server assigns. Both paths
 * create their files through the same BinaryStorage's newFile with an audio id.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.disk.BinaryStorage;
import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.model.meta.CommentBvo;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.FileUtils;
import com.dormevio.zhiyue.android.utils.IOUtils;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpException;

public class AudioProvider {

	private static final String LOG_TAG = AudioProvider.class.getName();

	private ZhiyueService zhiyueService;

	private BinaryStorage binaryStorage;

	public AudioProvider(final SystemManagers systemManagers,
			ZhiyueService zhiyueService) {
		this.zhiyueService = zhiyueService;
		// The audios root directory is created on demand, and the cap of 50 items is passed to the
		// storage.
		binaryStorage = new BinaryStorage(new StorageConfig() {

			@Override
			public File getRootDir() {
				File rootDir = new File(systemManagers.getAppCacheDir(),
						"audios");

				if (!rootDir.exists()) {
					rootDir.mkdirs();
				}
				return rootDir;

			}

			@Override
			public int getMaxItems() {
				return 50;
			}

		});
	}

	public File getAudioFile(String audioId) throws HttpException {
		File file = null;
		try {
			// A FileNotFoundException from the lookup is only logged and treated as a cache miss,
			// so the download below runs.
			file = binaryStorage.getStoredFile(audioId);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.e(LOG_TAG, e);
		}

		if (file == null) {

			// The file is created before the download starts, so a failed download can leave a
			// partial file behind. An HttpException deletes it; when the file cannot be opened for
			// writing nothing is downloaded and null is returned, as for a failed fetch.
			file = binaryStorage.newFile(audioId);
			OutputStream os = null;
			try {
				os = new FileOutputStream(file);
				// The service writes the response body into os. The finally block closes the
				// stream whatever happened, before the file is returned.
				zhiyueService.getAudioStream(audioId, os);
			} catch (FileNotFoundException e) {
				Log.e(LOG_TAG, e);
				file = null;
			} catch (HttpException e) {
				Log.e(LOG_TAG, e);
				try {
					FileUtils.deleteFile(file);
				} catch (IOException e1) {
				}
				// Rethrown after cleanup so callers see the network failure rather than a null
				// file.
				throw e;
			} finally {
				IOUtils.closeQuietly(os);
			}
		}

		return file;
	}

	public CommentBvo uploadAudioFile(String filePath, String audioType,
			String duration, String articleId) throws HttpException,
			DataParserException {

		CommentBvo commentBvo = zhiyueService.uploadAudio(filePath, audioType,
				duration, articleId);

		// Only a result with a non-blank id moves the local recording into the cache under that
		// id. Otherwise the file at filePath stays where it is, and the CommentBvo is returned
		// either way.
		if (commentBvo != null && StringUtils.isNotBlank(commentBvo.getId())) {
			File file = binaryStorage.newFile(commentBvo.getId());
			new File(filePath).renameTo(file);
		}

		return commentBvo;
	}

}
