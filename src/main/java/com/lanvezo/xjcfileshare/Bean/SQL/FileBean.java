/*
 * Immutable value for one file found on the phone: the constructor fills every field and only
 * getters follow.
 */
package com.lanvezo.xjcfileshare.Bean.SQL;

import com.lanvezo.xjcfileshare.FileSDK.PhoneFileSearchSDK;

/**
 * One file found on the phone. size is already formatted text, time is "yyyy-MM-dd HH:mm:ss".
 */
public class FileBean {
    private String path;
    private String name;
    private String size;
    /**
     * The category is kept as the PhoneFileSearchSDK enum, unlike HistoryBean, which stores the
     * type as text.
     */
    private PhoneFileSearchSDK.FileType fileType;
    private String time;

    public FileBean(String path, String name, String size, PhoneFileSearchSDK.FileType fileType, String time) {
        this.path = path;
        this.name = name;
        this.size = size;
        this.fileType = fileType;
        this.time = time;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getSize() {
        return size;
    }

    public PhoneFileSearchSDK.FileType getFileType() {
        return fileType;
    }

    public String getTime() {
        return time;
    }
}
