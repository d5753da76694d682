/*
 * Holds one liker of a moment, an int user id and a nickname, matching the userId_p and nickname_p
 * keys GetMoments reads from "value_praise".
 */
package com.lorvario.taojinoaSH.layer_contacts.moments.bean;

public class LikerBean {

    private int userId_p;
    private String nickname_p;

    public int getUserId_p() {
        return userId_p;
    }

    public void setUserId_p(int userId_p) {
        this.userId_p = userId_p;
    }

    public String getNickname_p() {
        return nickname_p;
    }

    public void setNickname_p(String nickname_p) {
        this.nickname_p = nickname_p;
    }
}
