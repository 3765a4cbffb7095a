package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.model.meta.CoverBvo;
import com.dormevio.zhiyue.android.model.exception.GetCoverFailedException;
import com.dormevio.zhiyue.android.model.meta.cover.CoverMeta;
import com.dormevio.zhiyue.android.model.meta.cover.CoverMetaList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpException;

public class CoverManager {

	final ZhiyueApi api;

	CoverMetaList coverMetaList;

	public CoverManager(ZhiyueApi api) {
		this.api = api;
	}

	/**
	 * The list is created only from a fetched cover, so a fetch that throws or gives null is tried
	 * again on the next call.
	 */
	public CoverMeta getCover() throws GetCoverFailedException, HttpException, DataParserException,
			NetworkUnusableException, IOException {
		if (coverMetaList == null) {
			CoverBvo bvo = api.getCover();
			if (bvo == null)
				return null;
			coverMetaList = new CoverMetaList(10);
			CoverMeta coverMeta = build(bvo);
			coverMetaList.addNew(coverMeta);
		}
		return coverMetaList.size() > 0 ? coverMetaList.get(0) : null;
	}

	/**
	 * Throws when the server gives no history. Older covers are merged into the list that getCover
	 * creates, or into a new one when getCover got no cover.
	 */
	public CoverMetaList getCoverHistory() throws GetCoverFailedException, HttpException, DataParserException,
			NetworkUnusableException, IOException {
		getCover();
		final List<CoverBvo> bvoList = api.getCoverHistory();
		if (bvoList == null) {
			throw new GetCoverFailedException("cover history");
		}
		int n = bvoList.size();
		ArrayList<CoverMeta> metaList = new ArrayList<CoverMeta>(n);
		for (CoverBvo cover : bvoList) {
			CoverMeta meta = build(cover);
			metaList.add(meta);
		}
		if (coverMetaList == null)
			coverMetaList = new CoverMetaList(n);
		coverMetaList.putOld(metaList);
		return coverMetaList;
	}

	public CoverMetaList getCoverList() {
		return coverMetaList;
	}

	public static CoverMeta build(CoverBvo coverBvo) {
		// The clip id becomes a string by concatenation with the empty string.
		return new CoverMeta("" + coverBvo.getClipId(), coverBvo.getTitle(), coverBvo.getPic());
	}

}
