package com.lorvario.taojinoaSH.party.bean;

/**
 * Holder pairing an applicant's user id with a nickname; the id is 0 and the nickname null until
 * set.
 */
public class Arrapply {
	private int applyUserId;

	private String applyNickname;

	/**
	 * @return the applyUserId
	 */
	public int getApplyUserId() {
		return applyUserId;
	}

	/**
	 * @param applyUserId the applyUserId to set
	 */
	public void setApplyUserId(int applyUserId) {
		this.applyUserId = applyUserId;
	}

	/**
	 * @return the applyNickname
	 */
	public String getApplyNickname() {
		return applyNickname;
	}

	/**
	 * @param applyNickname the applyNickname to set
	 */
	public void setApplyNickname(String applyNickname) {
		this.applyNickname = applyNickname;
	}

}
