package com.dormevio.zhiyue.android.service.draft;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;

import org.apache.http.HttpException;

/**
 * Posts a contribution on the calling thread; failures come back as ActionMessage codes, -1
 * network and -2 data, as in SyncImageUploader.
 */
public class SyncPostContribute {

	final ZhiyueModel zhiyueModel;

	public SyncPostContribute(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	public ActionMessage execute(String imageId, String text, String targets) {
		try {
			// Note the argument order here: text comes before imageId.
			return zhiyueModel.postContribute(text, imageId, targets);
		} catch (HttpException e) {
			e.printStackTrace();
			// Code -1 for a network failure; nothing is thrown to the caller.
			return new ActionMessage(-1, "网络错误");
		} catch (DataParserException e) {
			e.printStackTrace();
			// Code -2 for data that could not be parsed.
			return new ActionMessage(-2, "数据错误");
		}
	}
}
