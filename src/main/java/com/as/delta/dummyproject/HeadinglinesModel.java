/*
 * Holds one line of text for a heading's list; the empty constructor leaves the text null until
 * setChildItemTitle is called.
 */
package com.as.delta.dummyproject;

public class HeadinglinesModel {

    private String ChildItemTitle;

    public HeadinglinesModel(String childItemTitle) {
        this.ChildItemTitle = childItemTitle;
    }

    public HeadinglinesModel() {

    }

    public String getChildItemTitle() {
        return ChildItemTitle;
    }

    public void setChildItemTitle(String childItemTitle) {
        this.ChildItemTitle = childItemTitle;
    }
}
