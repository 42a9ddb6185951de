/*
 * Pairs a title with a list of ChildItem entries in a two-level parent and child structure. The
 * only constructor takes both values, and the list reference is stored as passed, not copied, so
 * later changes to that list show through getChildItemList.
 */
package com.as.delta.models;

import java.util.List;

public class ParentItem {

    private String ParentItemTitle;

    public ParentItem(String parentItemTitle, List<ChildItem> childItemList) {
        ParentItemTitle = parentItemTitle;
        ChildItemList = childItemList;
    }

    private List<ChildItem> ChildItemList;

    public String getParentItemTitle() {
        return ParentItemTitle;
    }

    public void setParentItemTitle(String parentItemTitle) {
        ParentItemTitle = parentItemTitle;
    }

    public List<ChildItem> getChildItemList() {
        return ChildItemList;
    }

    public void setChildItemList(List<ChildItem> childItemList) {
        ChildItemList = childItemList;
    }
}
