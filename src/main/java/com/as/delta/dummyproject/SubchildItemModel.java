/*
 * Holds a title string and a second text line for one sub-item.
 */
package com.as.delta.dummyproject;

public class SubchildItemModel {

    private String ChildItemTitle;
    private String Childlines;

    public SubchildItemModel(String childItemTitle, String childlines) {
        ChildItemTitle = childItemTitle;
        Childlines= childlines;

    }

    public String getChildItemTitle() {
        return ChildItemTitle;
    }

    public void setChildItemTitle(String childItemTitle) {
        this.ChildItemTitle = childItemTitle;
    }

    /**
     * getReminder and setReminder read and write Childlines, the constructor's second argument.
     */
    public String getReminder() {
        return Childlines;
    }

    public void setReminder(String reminder) {
        this.Childlines = reminder;
    }

}
