/*
 * Callback that hands one selected id, as a string, to its implementer.
 */
package com.as.delta.adapters;

public interface SelectionId {

    public void selectradiobuttonid(String slect_id);
}
