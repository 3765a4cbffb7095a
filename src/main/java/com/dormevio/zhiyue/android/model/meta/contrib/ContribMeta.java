package com.dormevio.zhiyue.android.model.meta.contrib;

/**
 * Base data shared by contributions; everything except target is fixed at construction.
 */
public class ContribMeta {
    final String id;
    final String createrName;
    final String createrImageId;
    final long createTime;
    String target;

    /**
     * Instantiates a new Contrib meta.
     *
     * @param id            the id
     * @param createrName   the creater name
     * @param createrImgId  the creater img id
     * @param createTime    the create time
     * @param target        the target
     */
    public ContribMeta(String id, String createrName, String createrImgId,
                       long createTime, String target) {
        this.id = id;
        this.createrName = createrName;
        this.createrImageId = createrImgId;
        this.createTime = createTime;
        this.target = target;
    }

    /**
     * Merge boolean.
     *
     * @param item the item
     * @return the boolean
     */
    public boolean merge(ContribMeta item) {
        // Returns false and changes nothing when the ids differ.
        if (!getId().equals(item.getId()))
            return false;

        // Target is replaced only by a non-null value, so a partial update never clears it.
        if (item.getTarget() != null)
            target = item.getTarget();

        return true;
    }

    /**
     * Gets target.
     *
     * @return the target
     */
    public String getTarget() {
        return target;
    }

    /**
     * Gets id.
     *
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * Gets creater name.
     *
     * @return the creater name
     */
    public String getCreaterName() {
        return createrName;
    }

    /**
     * Gets creater image id.
     *
     * @return the creater image id
     */
    public String getCreaterImageId() {
        return createrImageId;
    }

    /**
     * Gets create time.
     *
     * @return the create time
     */
    public long getCreateTime() {
        return createTime;
    }
}
