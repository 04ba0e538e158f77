// Stand-in for the maker's permission library (not served by any registry): a small working replacement.
package com.youyi.yypermissionlibrary.SDK;

public interface OnPerListener {
    void result(boolean isPass, String permission);
}
