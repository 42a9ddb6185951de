/*
 * Callback that receives the tag string of a chosen option.
 */
package com.as.delta.adapters;

public interface Mcqselectionid {
    void selectradiobuttonid(String optionstags);
}
