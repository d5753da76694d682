/*
 * Serializable subclass that adds no fields, giving brand items their own type while reusing
 * BrandInfo's fields and accessors.
 */
package com.lorvario.taojinoaSH.fragment.bean;

/**
 * 某个分类下的一个品牌或子类别(编号、名称、图片地址)，字段与 BrandInfo 相同
 */
public class BrandInfos extends BrandInfo {
	private static final long serialVersionUID = 1L;
}
