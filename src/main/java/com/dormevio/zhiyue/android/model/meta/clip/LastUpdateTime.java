package com.dormevio.zhiyue.android.model.meta.clip;

import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.json.JsonObjectMapper;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Holds the time a named item was last updated, can round-trip through JSON, and renders a display
 * string.
 */
public class LastUpdateTime {

    /**
     * Shared by every instance; the pattern gives second precision, e.g. 2000-01-02 03:04:05.
     */
    final static SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    String name;
    long time;

    /**
     * Instantiates a new Last update time.
     * @param name the name
     * @param time the time
     */
    public LastUpdateTime(String name, long time) {
        this.name = name;
        this.time = time;
    }

    /**
     * Instantiates a new Last update time.
     */
    public LastUpdateTime() {

    }

    /**
     * Gets name.
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets name.
     * @param name the name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets time.
     * @return the time
     */
    public long getTime() {
        return time;
    }

    /**
     * Sets time.
     * @param time the time
     */
    public void setTime(long time) {
        // Only moves forward: setting a time earlier than or equal to the stored one leaves it
        // unchanged.
        if (time > this.time) {
            this.time = time;
        }
    }

    @Override
    public String toString() {
        // Treats time as milliseconds since the epoch, as java.util.Date does.
        return "更新于:" + formater.format(new Date(time));
    }


    /**
     * Parser from json string last update time.
     * @param jsonString the json string
     * @return the last update time
     */
    public static LastUpdateTime parserFromJsonString(String jsonString) {

        // Null, empty or blank input skips parsing and yields null.
        if (StringUtils.isNotBlank(jsonString)) {
            try {
                return JsonObjectMapper.getObjectMapper().readValue(jsonString, LastUpdateTime.class);
            } catch (IOException e) {
                // A parse failure is printed and swallowed, so callers see null just as for blank
                // input.
                e.printStackTrace();
            }
        }

        return null;
    }


    /**
     * To json string string.
     * @return the string
     * @throws JsonFormaterException the json formater exception
     */
    public String toJsonString() throws JsonFormaterException {
        return JsonWriter.writeValue(this);
    }

}
