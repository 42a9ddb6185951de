/*
 * Pairs a parent title with its list of FormNAmeItemModel children, giving a two-level
 * group-and-item structure. The list is stored as passed, so later changes the caller makes to it
 * show through getChildItemList.
 */
package com.as.delta.dummyproject;

import java.util.List;

public class GroupNameModel{
    private String ParentItemTitle;
    private List<FormNAmeItemModel> ChildItemList;

    public GroupNameModel(String parentItemTitle, List<FormNAmeItemModel> childItemList) {
        this.ParentItemTitle = parentItemTitle;
        this.ChildItemList = childItemList;
    }

    public String getParentItemTitle() {
        return ParentItemTitle;
    }

    public void setParentItemTitle(String parentItemTitle) {
        this.ParentItemTitle = parentItemTitle;
    }

    public List<FormNAmeItemModel> getChildItemList() {
        return ChildItemList;
    }

    public void setChildItemList(List<FormNAmeItemModel> childItemList) {
        this.ChildItemList = childItemList;
    }
}
