// Stand-in for the maker's view library (not served by any registry): a small working replacement.
package com.youyi.yyviewsdklibrary.Dialog.interfaces;

public interface OnSelectListener {
    void onSelect(int pos, String text);
}
