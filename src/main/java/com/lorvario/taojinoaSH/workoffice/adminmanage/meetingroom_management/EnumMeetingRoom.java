/*
 * Pairs each constant with a fixed camelCase text key, such as MEETINGROOMID with "meetingRoomId"
 * and EXAMHEAD with "examHead"; callers read that text through getmString.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.meetingroom_management;

public enum EnumMeetingRoom {
	 	  MEETINGROOMID("meetingRoomId"),
	 	  NUMBER("number"),
	 	  NAME("name"),
	 	  STATE("state"),
	 	  STATEID("stateId"),
	 	  MEMO("memo"),
	 	  USERNAME("userName"),
	 	  TEL("tel"),
	 	  START("start"),
	 	  END("end"),
	 	  MEETCONTENT("meetContent"),
	 	  IMAGES("images"),
	 	  EXAMINE("examine"),
	 	  IMAGE("image"),
	 	  EXAMINEID("examineId"),
	 	  USERID("userId"),
	 	  RES("res"),
	 	  RESID("resId"),
	 	  CONTENT("content"),
	 	  STATENUM("stateNum"),
	 	  APPLYUSERID("applyUserId"),
	 	  APPLYID("applyId"),
	 	  HEAD("head"),
	 	  APPLYTIME("applyTime"),
	 	  BEGIN("begin"),
	          MEETROOM("meetRoom"),
	          EXAMINESTATE("examineState"),
	          EXAMINEUSER("examineUser"),
	          TYPE("type"),
	          APPLYTYPE("applyType"),
	 	 EXAMINES("examines"),
	 	 ORDERNUM("orderNum"),
	 	 EXAMINERESULT("examineResult"),
	 	 EXAMTIME("examTime"),
	 	 EXAMHEAD("examHead");
	
		/**
		 * Set once by the constructor and never reassigned, so each constant always returns the
		 * same text.
		 */
		private String mString;

	    private EnumMeetingRoom(String text) {
	        mString = text;
	    }

	/**
	 * Returns the text given in the constant's declaration, not name(): STATENUM yields
	 * "stateNum", whereas name() would yield "STATENUM".
	 */
	public String getmString() {
		return mString;
	}

}
