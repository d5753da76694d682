/*
 * Callback for a button inside a list row, given the row's position, view and parent.
 */
package com.lorvario.taojinoaSH.interfac;

import android.view.View;
import android.view.ViewGroup;

public interface ListItemBtnClickListener {
    public void onClick(int position, View convertView, ViewGroup parent);
}
