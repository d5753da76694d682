/*
 * Holds one folder entry's id, name, creation time, file count and size; analyzeJson builds an
 * instance from one JSON object.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.meetingtolisten.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * @Description: 文件夹bean
 */
public class RecFolderBean implements Serializable {

    public long fileId = 0;

    public String fileName = "";

    public String createTime = "";//创建时间

    public int fileCounts = 0;//个数

    public String fileSize = "";

    /**
     * @description：解析json，填充信息实例
     */
    public static RecFolderBean analyzeJson(JSONObject valueObject) {
        RecFolderBean info = new RecFolderBean();
        try {
            // The opt getters never throw on a missing key; they leave 0 or an empty string. Note
            // that fileId and createTime are read with camel-case keys, while filename, filesize
            // and filecounts are lower-case.
            info.fileId = valueObject.optLong("fileId");
            info.fileName = valueObject.optString("filename");
            info.createTime = valueObject.optString("createTime");
            info.fileSize = valueObject.optString("filesize");
            info.fileCounts = valueObject.optInt("filecounts");//录音文件个数
        } catch (Exception e) {

        }
        return info;
    }

}
