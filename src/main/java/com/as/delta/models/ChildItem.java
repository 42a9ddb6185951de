/*
 * Wraps one title string that the only constructor requires and the setter can later replace, null
 * included.
 */
package com.as.delta.models;

public class ChildItem {

    private String ChildItemTitle;

    public ChildItem(String childItemTitle) {
        ChildItemTitle = childItemTitle;
    }

    public String getChildItemTitle() {
        return ChildItemTitle;
    }

    public void setChildItemTitle(String childItemTitle) {
        ChildItemTitle = childItemTitle;
    }

}
