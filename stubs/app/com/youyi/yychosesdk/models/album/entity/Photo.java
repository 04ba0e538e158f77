// Stand-in for the maker's picture picker library (not served by any registry): a small working replacement.
package com.youyi.yychosesdk.models.album.entity;

public class Photo {
    public String path;

    public Photo(String path) {
        this.path = path;
    }
}
