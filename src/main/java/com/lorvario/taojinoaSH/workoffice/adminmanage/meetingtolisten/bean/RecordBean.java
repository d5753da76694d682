/*
 * Describes one meeting recording: fields parsed from JSON by analyzeJson, plus list and playback
 * state (expansion, status, byte counts, playing). Apart from status, the parser leaves that state
 * at its defaults. analyzeJson fills fields in a fixed order and returns early if a numeric parse
 * throws, so any later fields keep their defaults. Otherwise it then derives createTime from the
 * file name by trying two timestamp patterns, and falls back to a fixed string when both fail.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.meetingtolisten.bean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

/**会议录音文件bean
 */
public class RecordBean implements Serializable {

    public long fileId = 0;         //文件id

    public String fileName = "";

    public String filePath = "";

    public String createTime = "";//创建时间

    public long fileSize = 0;//大小

    public long voiceLength = 0;

    public String fileLocalPath = "";//本地文件路径

    public boolean isExpand = false;    //是否展开当前的条目
    public String status = "";          //状态
    public long total = 0;	//文件总大小
    public long current = 0;	//下载文件的当前大小
    public boolean isPlaying = false;    //录音播放、停止

    public String content = "";    //语音内容

    /**
     * @description：解析json，填充信息实例
     */
    public static RecordBean analyzeJson(JSONObject valueObject) {
        RecordBean info = new RecordBean();
        try {
            info.fileId = valueObject.optLong("fileId");
            info.fileName = valueObject.optString("filename");
            // optString yields an empty string for a missing key, and parseLong rejects it. The
            // catch below then returns an info that holds only fileId and fileName.
            info.fileSize = Long.parseLong(valueObject.optString("filesize"));
            info.filePath = valueObject.optString("filepath");
            info.status = "\u672a\u4e0b\u8f7d";
            String recordLength = valueObject.optString("recordLength");
            // An absent value and the literal text null are both treated as a length of zero.
            if(StringUtils.isEmpty(recordLength) || StringUtils.equals(recordLength, "null")){
                recordLength = "0";
            }
            // A non-numeric length throws here and returns early, so content stays empty and
            // createTime stays empty.
            info.voiceLength = Long.parseLong(recordLength);//录音时长
            info.content = valueObject.optString("content");
            info.content = info.content.replace(" ", "\n");//设置空格换行
            if (info.voiceLength < 1) {
                // Example: a fileSize of 1,000,000 gives 31. The cast truncates, so any size below
                // 32,259 still gives 0.
                info.voiceLength = (long) (3.1e-05 * info.fileSize);//根据文件大小估算时长
            }

        } catch (Exception e) {
            return info;
        }
        // Reached only when every field above parsed. createTime is then rebuilt in the yyyy-MM-dd
        // HH:mm form.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        try {

            // The text before the last dot must match yyyyMMddHHmmss. A name with no dot makes
            // substring throw, which also moves on to the second pattern.
            String strDate = info.fileName.substring(0, info.fileName.lastIndexOf("."));
            Date date = formatter.parse(strDate);
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            info.createTime = df.format(date);
        } catch (Exception e) {
            try {
                // Second attempt, with an underscore between date and time. If this also throws,
                // createTime gets a fixed fallback string.
                formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
                String strDate = info.fileName.substring(0, info.fileName.lastIndexOf("."));
                Date date = formatter.parse(strDate);
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                info.createTime = df.format(date);
            } catch (Exception e1) {
                try {
                    info.createTime = "\u672a\u77e5";

                } catch (Exception e2) {
                }
            }

        }
        return info;
    }

}
