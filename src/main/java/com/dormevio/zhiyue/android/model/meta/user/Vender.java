/*
 * Copies a vendor value object and adds a local expiry check measured from when the copy was made.
 * For id "11", binding reports false once the stored expiry period has passed.
 */
package com.dormevio.zhiyue.android.model.meta.user;

import com.dormevio.zhiyue.android.api.model.meta.VoVendor;

/**
 * 提供商，提供expired操作
 */
public class Vender extends VoVendor {

    /**
     * Seconds since the epoch at construction, not taken from the copied object.
     */
    private final long createTime = System.currentTimeMillis() / 1000;

    /**
     * Instantiates a new Vender.
     *
     * @param vo the vo
     */
    public Vender(VoVendor vo) {
        setId(vo.getId());
        setName(vo.getName());
        setIcon(vo.getIcon());
        setUrl(vo.getUrl());
        setBindName(vo.getBindName());
        setBinded(vo.isBinded());
        setWeiboUrl(vo.getWeiboUrl());
        setExpiredInSeconds(vo.getExpiredInSeconds());
    }

    /**
     * Gets create time.
     *
     * @return the create time
     */
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public boolean isBinded() {
        if (!super.isBinded())
            return false;
        if (getId().equals("11")) {
            if (expired()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Expired boolean.
     *
     * @return the boolean
     */
    public boolean expired() {
        long cur = System.currentTimeMillis() / 1000;
        // Example: made at 1000 with expiry 3600, at 4601 the gap 3601 exceeds 3600, so it has
        // expired; at 4600 it has not.
        return cur - createTime > getExpiredInSeconds();

    }

}
