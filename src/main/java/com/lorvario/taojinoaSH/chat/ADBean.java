package com.lorvario.taojinoaSH.chat;

/**
 * 广告条目(CDApplication.ads缓存)
 *
 */
public class ADBean {
}
