/*
 * Holds one goods card's image, synopsis, price and exchanged count as strings, all set once by
 * the constructor and then only read.
 */
package com.sylatec.ibroker.model;

public class WaterfallGood {

	String img;
	String synopsis;
	String price;
	String enchangedNum;
	
	public WaterfallGood(String img, String synopsis, String price, String enchangedNum) {
		super();
		this.img = img;
		this.synopsis = synopsis;
		this.price = price;
		this.enchangedNum = enchangedNum;
	}

	public String getImg() {
		return img;
	}

	public String getSynopsis() {
		return synopsis;
	}

	public String getPrice() {
		return price;
	}
	
	/**
	 * Returns enchangedNum; the getter's name does not match the field's.
	 */
	public String getExchanged() {
		return enchangedNum;
	}


}
