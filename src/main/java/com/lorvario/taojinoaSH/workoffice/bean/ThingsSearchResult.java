/*
 * Serializable marker type for one item search result; it declares no fields.
 */
package com.lorvario.taojinoaSH.workoffice.bean;

import java.io.Serializable;

/**
 * 物品搜索结果项
 */
public class ThingsSearchResult implements Serializable {

	private static final long serialVersionUID = 1L;
}
