/*
 * One static field passes the picked image between activities.
 */
package com.lorvario.taojinoaSH.getpic;

import com.lorvario.taojinoaSH.getpic.bean.PhotoUpImageItem;

public class Icall {
	public static PhotoUpImageItem imgs = new PhotoUpImageItem();// 选中的图片

}
