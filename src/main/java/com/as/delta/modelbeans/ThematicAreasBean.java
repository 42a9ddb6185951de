package com.as.delta.modelbeans;

import java.io.Serializable;

/**
 * A thematic area and whether it is chosen.
 */
public class ThematicAreasBean implements Serializable {

    String Name;
    boolean Selected;

    public String getName() {
        return Name;
    }

    public boolean isSelected() {
        return Selected;
    }

    public void setSelected(boolean selected) {
        this.Selected = selected;
    }
}
