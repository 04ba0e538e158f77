// Stand-in for the maker's view library (not served by any registry): a small working replacement.
package com.youyi.yyviewsdklibrary;

public enum SignEnum {
    lanvezo
}
