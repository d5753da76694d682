/*
 * Describes one ranking category on the grid; it is Serializable so the tapped instance can ride
 * in the intent bundle to the detail screen, which uses its icon and its method name for the
 * request.
 */
package com.lorvario.taojinoaSH.workoffice.rankinglist;

import java.io.Serializable;

public class RantingListBean  implements Serializable{

	private int imager; // 图片
	private String tvs;// 描述

	private int rank; // 排名
	
	private String mothed;//接口名
	
	public String getMothed() {
		return mothed;
	}

	public void setMothed(String mothed) {
		this.mothed = mothed;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public String getTvs() {
		return tvs;
	}

	public void setTvs(String tvs) {
		this.tvs = tvs;
	}

	public int getImager() {
		return imager;
	}

	public void setImager(int imager) {
		this.imager = imager;
	}
}
