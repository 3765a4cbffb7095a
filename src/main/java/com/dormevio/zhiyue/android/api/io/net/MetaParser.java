/*
 * Maps each kind of JSON text from the server or from disk to its bean type. Single objects go
 * through JsonParser.getValue and lists through getArray. ZhiyueService builds this class over the
 * same parser it uses itself and hands it out through getMetaParser. Its clip, liked, feed,
 * contribution, vendor and user calls parse here. No method catches anything, so
 * DataParserException from the parser reaches the caller unchanged.
 */
package com.dormevio.zhiyue.android.api.io.net;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ClipItemPage;
import com.dormevio.zhiyue.android.api.model.meta.ContribWithUserBvo;
import com.dormevio.zhiyue.android.api.model.meta.CoverBvo;
import com.dormevio.zhiyue.android.api.model.meta.VoUserFeeds;
import com.dormevio.zhiyue.android.api.model.meta.VoUserMe;
import com.dormevio.zhiyue.android.api.model.meta.VoVendor;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.draft.Draft;
import com.dormevio.zhiyue.android.model.meta.draft.DraftType;
import com.dormevio.zhiyue.android.service.draft.DraftTypeFactory;
import com.dormevio.zhiyue.android.utils.json.JsonParser;

import java.util.List;

/**
 * Turns the JSON text of the server's answers, or of the copies stored on disk, into beans.
 */
public class MetaParser {

	/**
	 * When ZhiyueService builds this class, this is the same parser instance that the service uses
	 * for its own answers.
	 */
	final JsonParser jsonParser;

	public MetaParser(JsonParser jsonParser) {
		this.jsonParser = jsonParser;
	}

	public List<ClipMeta> toAppColumns(String content) throws DataParserException {
		return jsonParser.getArray(content, ClipMeta.class);
	}

	/**
	 * Clip pages and the liked-articles page share the ClipItemPage shape, and ZhiyueService
	 * parses both here.
	 */
	public ClipItemPage toClipItems(String content) throws DataParserException {
		return jsonParser.getValue(content, ClipItemPage.class);
	}

	/** The drafts of a type are read as that type's Draft subclass. */
	@SuppressWarnings("unchecked")
	public List<Draft> toDraftHistory(String content, DraftType draftType)
			throws DataParserException {
		// DraftTypeFactory picks the element class from the type, and the raw list is returned as
		// List<Draft>. That is why the warning is suppressed. If the class were not a Draft
		// subclass, the failure would appear only when an element is read as a Draft.
		return jsonParser.getArray(content, DraftTypeFactory.getClazz(draftType));
	}

	public CoverBvo toCover(String content) throws DataParserException {
		return jsonParser.getValue(content, CoverBvo.class);
	}

	/**
	 * The cover history is a JSON array of the same object that toCover reads singly.
	 */
	public List<CoverBvo> toCoverHistory(String content) throws DataParserException {
		return jsonParser.getArray(content, CoverBvo.class);
	}

	public VoUserFeeds toUserFeeds(String content) throws DataParserException {
		return jsonParser.getValue(content, VoUserFeeds.class);
	}

	public VoUserMe toUserMe(String content) throws DataParserException {
		return jsonParser.getValue(content, VoUserMe.class);
	}

	public List<VoVendor> toVendors(String content) throws DataParserException {
		return jsonParser.getArray(content, VoVendor.class);
	}

	public ContribWithUserBvo toContribList(String content) throws DataParserException {
		return jsonParser.getValue(content, ContribWithUserBvo.class);
	}
}
