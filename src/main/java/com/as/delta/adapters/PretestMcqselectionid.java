/*
 * Callback through which PretestmcqAdapter reports the clicked option's id as a String.
 */
package com.as.delta.adapters;

public interface  PretestMcqselectionid {

    public void selectradiobuttonid(String id);
}
