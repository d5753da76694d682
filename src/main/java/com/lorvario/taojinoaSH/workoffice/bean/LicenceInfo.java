/*
 * Serializable record of a held licence: id, name, applicant, a state text and a numeric state
 * value, through plain getters and setters. The state text and number are set independently, so
 * nothing keeps them consistent.
 */
package com.lorvario.taojinoaSH.workoffice.bean;

import java.io.Serializable;

//拥有证照 
public class LicenceInfo implements Serializable{
	    //证照ID
		private long licence_id;
		//证照名称
		private String licence_name;
		//申请人
		private String username;
		//状态
		private String licence_state;
		//状态值
		private int licence_statenumber;
		
		public long getLicence_id() {
			return licence_id;
		}
		public void setLicence_id(long licence_id) {
			this.licence_id = licence_id;
		}
		public String getLicence_name() {
			return licence_name;
		}
		public void setLicence_name(String licence_name) {
			this.licence_name = licence_name;
		}
		public String getUsername() {
			return username;
		}
		public void setUsername(String username) {
			this.username = username;
		}
		public String getLicence_state() {
			return licence_state;
		}
		public void setLicence_state(String licence_state) {
			this.licence_state = licence_state;
		}
		public int getLicence_statenumber() {
			return licence_statenumber;
		}
		public void setLicence_statenumber(int licence_statenumber) {
			this.licence_statenumber = licence_statenumber;
		}
		
}
