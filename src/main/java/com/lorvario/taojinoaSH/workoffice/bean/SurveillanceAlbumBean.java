/*
 * Pairs a data string with an image string for one album entry; both read null until set.
 */
package com.lorvario.taojinoaSH.workoffice.bean;

public class SurveillanceAlbumBean {
	private String data;
	private String imagepic;
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public String getImagepic() {
		return imagepic;
	}
	public void setImagepic(String imagepic) {
		this.imagepic = imagepic;
	}
}
