package com.lorvario.taojinoaSH.more.person;

/**
 * 企业视频播放页。extra "path" 为视频地址，"ismy" 为 true 时可编辑（重新上传）。
 * 与 ShipinShowActivity 是同一个页面，沿用它的实现。
 */
public class VideoBackActivity extends ShipinShowActivity {
}
