package com.dormevio.zhiyue.android.model.meta.draft;

/**
 * Draft type enum.
 */
public enum DraftType {
    /**
     * Post draft type.
     */
    post,
}
