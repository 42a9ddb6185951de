/*
 * Callback type whose single method takes a string id and an int position.
 */
package com.as.delta;

public interface DeleteClickInterface {
    public void delete(String id,int position);
}
