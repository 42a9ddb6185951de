package com.as.delta.models;

/**
 * Same shape as ChildItem but a distinct, unrelated type.
 */
public class FormDetailModel {

    private String ChildItemTitle;

    public FormDetailModel(String childItemTitle) {
        ChildItemTitle = childItemTitle;
    }

    public String getChildItemTitle() {
        return ChildItemTitle;
    }

    public void setChildItemTitle(String childItemTitle) {
        ChildItemTitle = childItemTitle;
    }

}
