/*
 * Declares one callback, selectonbackpressinterface, that receives a String id.
 */
package com.as.delta.adapters;

public interface OnBackpressinterfaceinnerformlist {

    public void selectonbackpressinterface(String id);


}
