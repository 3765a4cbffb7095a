package com.dormevio.zhiyue.android.model.meta.clip;

import com.dormevio.zhiyue.android.model.meta.cover.CoverMeta;

import java.util.ArrayList;
import java.util.List;

/**
 * 采摘篮List
 * The type Clip meta list.
 */
public class ClipMetaList extends ArrayList<ClipMeta> {

    /**
     * Instantiates a new Clip meta list.
     * @param initialCapacity the initial capacity
     */
    public ClipMetaList(int initialCapacity) {
        super(initialCapacity);
    }

    /**
     * Instantiates a new Clip meta list.
     * @param c the c
     */
    public ClipMetaList(List<ClipMeta> c) {
        super(c);
    }

    /**
     * Replace.
     * @param clipMetaList the clip meta list
     */
    public void replace(List<CoverMeta> clipMetaList){
        // Empties this list first, then appends every element of the given list in that list's
        // iteration order.
        this.clear();
        this.addAll(clipMetaList);
    }

    @Override
    public boolean equals(Object object) {
        ClipMetaList clipMetaList = (ClipMetaList) object;
        if (clipMetaList.size() == 0) {
            return false;
        } else {
            if (this.size() == clipMetaList.size()) {
                for (ClipMeta meta : clipMetaList) {
                    if (!this.contains(meta))
                        return false;
                }
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Contains boolean.
     * @param clipMeta the clip meta
     * @return the boolean
     */
    public boolean contains(ClipMeta clipMeta) {
        // Matches by ClipMeta.equals rather than by reference, so a distinct but equal instance
        // counts as present.
        for (ClipMeta meta : this) {
            if (meta.equals(clipMeta)) {
                return true;
            }
        }
        return false;
    }

}
