/*
 * Holds a title and a list of SubchildItemModel items for one form entry. The constructor only
 * takes the title, so the list stays null until setSubchildItems is called.
 */
package com.as.delta.dummyproject;

import java.util.List;

public class FormNAmeItemModel {


    List<SubchildItemModel> subchildItems;

    public List<SubchildItemModel> getSubchildItems() {
        return subchildItems;
    }

    public void setSubchildItems(List<SubchildItemModel> subchildItems) {
        this.subchildItems = subchildItems;
    }

    private String ChildItemTitle;

    public FormNAmeItemModel(String childItemTitle) {
        this.ChildItemTitle = childItemTitle;

    }

    public String getChildItemTitle() {
        return ChildItemTitle;
    }

    public void setChildItemTitle(String childItemTitle) {
        this.ChildItemTitle = childItemTitle;
    }
}
