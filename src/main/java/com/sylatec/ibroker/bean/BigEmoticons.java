/*
 * Stores one large emoticon's image resource id, display name and identification code; the
 * constructor sets them and the class offers no setters.
 */
package com.sylatec.ibroker.bean;

public class BigEmoticons {
	
	int emoticonsPath;
	String emoticonsName;
	String identification;
	
	public BigEmoticons(int emoticonsPath,String emoticonsName,String identification){
		this.emoticonsPath = emoticonsPath;
		this.emoticonsName = emoticonsName;
		this.identification = identification;
	}
	
	public int getEmoticonsPath() {
		return emoticonsPath;
	}
	
	public String getEmoticonsName() {
		return emoticonsName;
	}
	
	public String getIdentification() {
		return identification;
	}
}
