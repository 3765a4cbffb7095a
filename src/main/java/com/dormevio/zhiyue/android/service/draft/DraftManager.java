package com.dormevio.zhiyue.android.service.draft;

import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.draft.Draft;
import com.dormevio.zhiyue.android.model.meta.draft.DraftType;
import com.dormevio.zhiyue.android.model.meta.draft.UploadStat;

import java.util.ArrayList;
import java.util.List;

/**
 * The drafts not yet uploaded, read from storage on first use. A draft is known by its class and
 * post_time, so a copy read back from JSON replaces the one it came from. Newest first.
 */
public class DraftManager {

	final ZhiyueModel zhiyueModel;

	List<Draft> drafts;

	public DraftManager(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	private List<Draft> drafts() {
		// Read from storage once. Later changes live in memory until flush() stores them.
		if (drafts == null) {
			drafts = zhiyueModel.getDraftHistory(DraftType.post);
		}
		return drafts;
	}

	private int indexOf(Draft draft) {
		List<Draft> list = drafts();
		for (int i = 0; i < list.size(); i++) {
			Draft d = list.get(i);
			// Compares class and post_time, not equals, so a copy read back from JSON still
			// matches.
			if (d.getClass() == draft.getClass() && d.getPost_time() == draft.getPost_time()) {
				return i;
			}
		}
		return -1;
	}

	/** Adds the draft, or replaces its earlier copy, in memory only; flush() stores it. */
	public synchronized void addDraft(Draft draft) {
		int i = indexOf(draft);
		if (i < 0) {
			// Index 0 keeps the newest draft first.
			drafts().add(0, draft);
		} else {
			drafts().set(i, draft);
		}
	}

	/**
	 * Records an upload's outcome and stores the drafts: an uploaded draft is dropped, any other
	 * is kept with its state.
	 */
	public synchronized void resolveDraft(Draft draft, UploadStat stat) {
		// Set first, so the stat is on the draft even when it is dropped.
		draft.setStat(stat);
		if (stat == UploadStat.UPLOAD_SUCCESS) {
			int i = indexOf(draft);
			if (i >= 0) {
				drafts().remove(i);
			}
		} else {
			// A pending or failed draft goes back into the list, replacing its earlier copy.
			addDraft(draft);
		}
		// Runs after both branches, so a removal is stored too.
		flush();
	}

	/** Number of drafts whose upload failed. */
	public synchronized int getFailed() {
		int failed = 0;
		for (Draft draft : drafts()) {
			if (draft.getStat() == UploadStat.UPLOAD_FAILED) {
				failed++;
			}
		}
		return failed;
	}

	/** A copy of the drafts for a screen to show and edit; settle() takes it back. */
	public synchronized List<Draft> getViewDraftList() {
		return new ArrayList<Draft>(drafts());
	}

	/** Replaces the drafts with the given list and stores them. */
	public synchronized void settle(List<Draft> drafts) {
		// Copied, so later changes to the caller's list do not reach the manager.
		this.drafts = new ArrayList<Draft>(drafts);
		flush();
	}

	public synchronized void flush() {
		zhiyueModel.storeDraft(drafts(), DraftType.post);
	}
}
