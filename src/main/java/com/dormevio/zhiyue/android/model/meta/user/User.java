package com.dormevio.zhiyue.android.model.meta.user;

import com.dormevio.zhiyue.android.api.model.meta.VoUserMe;

/**
 * 登陆的用户的数据
 * The type User.
 */
public class User {

    /**
     * Data of the logged-in user; none of these fields change after construction.
     */
    String id;
    String name;
    String avatar;
    long createTime;

    /**
     * Gets anonymous.
     * @return the anonymous
     */
    public int getAnonymous() {
        return anonymous;
    }

    /**
     * Kept as the raw int from the server, with no conversion to a boolean.
     */
    int anonymous;

    /**
     * Instantiates a new User.
     * @param id         the id
     * @param name       the name
     * @param avatar     the avatar
     * @param createTime the create time
     * @param anonymous  the anonymous
     */
    public User(String id, String name, String avatar, long createTime, int anonymous) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
        this.createTime = createTime;
        this.anonymous = anonymous;
    }

    /**
     * Instantiates a new User.
     * @param voUserMe the vo user me
     */
    public User(VoUserMe voUserMe) {
        // Copies the server object field by field; the anonymous flag is read through getAnoymous.
        this(voUserMe.getUserId(), voUserMe.getName(), voUserMe.getAvatar(), voUserMe.getCreateTime(), voUserMe.getAnoymous());
    }

    /**
     * Gets id.
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * Gets name.
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Gets avatar.
     * @return the avatar
     */
    public String getAvatar() {
        return avatar;
    }

    /**
     * Gets create time.
     * @return the create time
     */
    public long getCreateTime() {
        return createTime;
    }

}
