/*
 * Holds one advertisement's picture reference and title; getComment turns a null title into an
 * empty string.
 */
package com.sylatec.ibroker.bean;

public class Advertising{
	String picture;//图片
	String comment;//标题
	
	public String getPicture() {
		return picture;
	}
	public void setPicture(String picUrl) {
		picture = picUrl;
	}
	
	public String getComment() {
		return comment==null?"":comment;
	}
	
	public void setComment(String text) {
		comment = text;
	}
	
}
