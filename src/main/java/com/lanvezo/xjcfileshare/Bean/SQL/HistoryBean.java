package com.lanvezo.xjcfileshare.Bean.SQL;

import com.lanvezo.xjcfileshare.FileSDK.PhoneFileSearchSDK;

import java.io.File;

/**
 * One history record. id is null until the record is stored; zxingUrl is the text its QR code shows.
 */
public class HistoryBean {
    private Long id;
    private String path;
    private String name;
    private String fileType;
    private String time;
    private String zxingUrl;

    public HistoryBean(Long id, String path, String name, String fileType, String time, String zxingUrl) {
        this.id = id;
        this.path = path;
        this.name = name;
        this.fileType = fileType;
        this.time = time;
        this.zxingUrl = zxingUrl;
    }

    public Long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getFileType() {
        return fileType;
    }

    public String getTime() {
        return time;
    }

    public String getZxingUrl() {
        return zxingUrl;
    }

    /**
     * The current size of the file on disk, formatted; "0.00B" once the file is gone.
     */
    public String getSize() {
        return PhoneFileSearchSDK.formatFileSize(new File(path).length());
    }
}
