/*
 * Holds a heading title and its list of line models. The list starts empty, so getChildItems never
 * returns null unless setChildItems is given null.
 */
package com.as.delta.dummyproject;

import java.util.ArrayList;
import java.util.List;

/**
 * A reminder heading with its lines.
 */
public class HeadingModel {

    private String title;
    private List<HeadinglinesModel> childItems = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<HeadinglinesModel> getChildItems() {
        return childItems;
    }

    public void setChildItems(List<HeadinglinesModel> childItems) {
        this.childItems = childItems;
    }
}
