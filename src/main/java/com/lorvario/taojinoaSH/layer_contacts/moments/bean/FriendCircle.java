/*
 * Holds one comment on a moment: the moment's id, the comment's own id, the author's id and
 * nickname, the text, the time, and a second user id and nickname. The field names match the keys
 * of each "value_comment" entry that GetMoments reads.
 */
package com.lorvario.taojinoaSH.layer_contacts.moments.bean;

public class FriendCircle {

    /**
     * Id of the moment the comment belongs to; GetMoments takes it from the enclosing moment, not
     * from the comment entry.
     */
    private int dId;
    private int cId;
    /**
     * Kept as a String, unlike the int user id in LikerBean.
     */
    private String userId_c;
    private String nickname_c;
    private String content_c;
    private String time_c;
    /**
     * Paired with r_nickname_c, matching the r_uId and r_uName arguments of
     * MomentInterface.replyComment.
     */
    private String r_userId_c;
    private String r_nickname_c;

    public int getdId() {
        return dId;
    }

    public void setdId(int dId) {
        this.dId = dId;
    }

    public int getcId() {
        return cId;
    }

    public void setcId(int cId) {
        this.cId = cId;
    }

    public String getUserId_c() {
        return userId_c;
    }

    public void setUserId_c(String userId_c) {
        this.userId_c = userId_c;
    }

    public String getNickname_c() {
        return nickname_c;
    }

    public void setNickname_c(String nickname_c) {
        this.nickname_c = nickname_c;
    }

    public String getContent_c() {
        return content_c;
    }

    public void setContent_c(String content_c) {
        this.content_c = content_c;
    }

    public String getTime_c() {
        return time_c;
    }

    public void setTime_c(String time_c) {
        this.time_c = time_c;
    }

    public String getR_userId_c() {
        return r_userId_c;
    }

    public void setR_userId_c(String r_userId_c) {
        this.r_userId_c = r_userId_c;
    }

    public String getR_nickname_c() {
        return r_nickname_c;
    }

    public void setR_nickname_c(String r_nickname_c) {
        this.r_nickname_c = r_nickname_c;
    }
}
