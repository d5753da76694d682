/*
 * Login command payload extending CommandEntity, carrying an account, a password and a version
 * string as plain settable fields.
 */
package com.valriren.taojinim.bean;

/**
 * 作为CommandEntity子类,用于登录的实体类
 *
 */
public class LoginCommandEntity extends CommandEntity {

	private String imAccount;
	private String password;
	private String imVersion;
	
	public LoginCommandEntity() {
		super();
	}
	/**
	 * Stores the three values as given, with no null or empty check.
	 */
	public LoginCommandEntity(String imAccount, String password,String imVersion) {
		super();
		this.imAccount = imAccount;
		this.password = password;
		this.imVersion = imVersion;
	}
	public String getImAccount() {
		return imAccount;
	}
	public void setImAccount(String imAccount) {
		this.imAccount = imAccount;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getImVersion() {
		return imVersion;
	}
	public void setImVersion(String imVersion) {
		this.imVersion = imVersion;
	}
	@Override
	public String toString() {
		return "LoginCommandEntity [imAcctount=" + imAccount + ", password="
				+ password + ", imVersion=" + imVersion + "]";
	}
	
	
	

}
