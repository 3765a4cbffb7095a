/*
 * Decodes a local image into a bitmap no wider than 640 px and writes it as a JPEG next to the
 * original. That file is uploaded through ZhiyueModel and then deleted. Each outcome is returned
 * as an ImagePostResult holding an ActionMessage and the thumbnail's size in bytes. Local failures
 * use codes -3 and -4, network and parse errors -1 and -2.
 */
package com.dormevio.zhiyue.android.service.draft;

import android.graphics.Bitmap;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.draft.ImagePostResult;
import com.dormevio.zhiyue.android.model.meta.draft.ImgInfo;
import com.dormevio.zhiyue.android.utils.FileUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ImageResizer;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpException;

public class SyncImageUploader {

	private static final int CAMERA_IMAGE_COMPRESS_QUALITY = 85;

	private static final int CAMERA_IMAGE_MAX_WIDTH = 640;

	private static final int CAMERA_IMAGE_MAX_HEIGHT = 0;

	final ZhiyueModel zhiyueModel;

	public SyncImageUploader(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}
	
	 public  ImagePostResult execute(ImgInfo imgInfo) {
	        ActionMessage message = null;
	        // Stays -1 unless a thumbnail was written.
	        long size = -1;
	        try {
	            String imageFileName = imgInfo.getPath();
	            File file = new File(imageFileName);
	            if (file.exists()) {
	                Bitmap resizeBitmap = ImageResizer.decodeSampledBitmapFromFile(imageFileName,
	                        CAMERA_IMAGE_MAX_WIDTH, CAMERA_IMAGE_MAX_HEIGHT);
	                if (resizeBitmap != null) {
	                    // The thumbnail sits beside the source, e.g. "/x/a.png" becomes
	                    // "/x/a.png.thumb.jpg", so the source's directory must be writable.
	                    String thumbName = imageFileName + ".thumb.jpg";
	                    File thumbFile = new File(thumbName);
	                    FileUtils.writeBitmapToFile(resizeBitmap, thumbFile, CAMERA_IMAGE_COMPRESS_QUALITY);
	                    // The size of the thumbnail that is sent.
	                    size = thumbFile.length();
	                    // The bitmap is freed right after writing, before the upload starts.
	                    resizeBitmap.recycle();
	                    resizeBitmap = null;

	                    try {
	                        message = zhiyueModel.uploadImage(thumbName, imgInfo.getRotate());
	                    } finally {
	                        // Also when uploadImage throws, so no thumbnail is left behind.
	                        FileUtils.deleteFile(thumbFile);
	                    }
	                } else {
	                    message = new ActionMessage(-3, "解码图片失败");
	                }
	            } else {
	                message = new ActionMessage(-4, "图片不存在");
	            }
	        } catch (IOException e) {
	            e.printStackTrace();
	            ZhiyueEventTrace.foundCommonWriteIOException("write/delete " + imgInfo.getPath());
	        } catch (HttpException e) {
	            e.printStackTrace();
	            message = new ActionMessage(-1, "网络错误");
	        } catch (DataParserException e) {
	            e.printStackTrace();
	            message = new ActionMessage(-2, "数据错误");
	        }
	        // size is still -1 whenever no thumbnail was written.
	        return new ImagePostResult(message, size);
	    }
}
