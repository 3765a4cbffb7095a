/*
 * Maps a DraftType to the Draft class used to parse it; only post has a class, and every other
 * value gives null.
 */
package com.dormevio.zhiyue.android.service.draft;

import com.dormevio.zhiyue.android.model.meta.draft.DraftType;
import com.dormevio.zhiyue.android.model.meta.draft.PostDraft;

public class DraftTypeFactory {
	public static Class getClazz(DraftType draftType){
		Class clazz = null;
		// A null draftType throws NullPointerException at the switch.
		switch(draftType){
		case post:
			clazz = PostDraft.class;
			break;
		default :
			break;
		}
		return clazz;
	}
}
