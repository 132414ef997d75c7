/*
 * Carries four string fields (url, tuid, giftUrl, msg) as a mutable bean with one get/set pair
 * each and no checks; every field stays null until set.
 */
package com.qy.viso.common.bean;

public class WeekStar {
	private String url;
	private String tuid;
	private String giftUrl;
	private String msg;
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getTuid() {
		return tuid;
	}
	public void setTuid(String tuid) {
		this.tuid = tuid;
	}
	public String getGiftUrl() {
		return giftUrl;
	}
	public void setGiftUrl(String giftUrl) {
		this.giftUrl = giftUrl;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}

}
