/*
 * Contract for sending one draft to the server and reporting the outcome as an ActionMessage.
 */
package com.dormevio.zhiyue.android.service.draft;

import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.meta.draft.Draft;

public interface DraftAction {
	ActionMessage upload(Draft draft);
}
