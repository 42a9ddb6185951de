/*
 * Declares one callback, selectradiobuttonid, that receives a single boolean value.
 */
package com.as.delta.adapters;

public interface Onbackpressinterface {

    public void selectradiobuttonid(boolean id);


}
