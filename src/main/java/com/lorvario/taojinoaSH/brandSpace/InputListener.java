/*
 * Callback interface that hands a keyword string to its implementer.
 */
package com.lorvario.taojinoaSH.brandSpace;

public interface InputListener {
    public void input(String keyword);
}
