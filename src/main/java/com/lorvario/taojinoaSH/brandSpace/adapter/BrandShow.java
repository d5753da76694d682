/*
 * Callbacks ImageAdapter calls on its host: show, jump and refresh.
 */
package com.lorvario.taojinoaSH.brandSpace.adapter;

public interface BrandShow {
	public void show();
	public void jump();
	public void refresh();
}
