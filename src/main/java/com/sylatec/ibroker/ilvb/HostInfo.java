/*
 * Holds one live-stream host's profile and statistics as plain fields, each with a getter and
 * setter, with no checks or derived values. Unset numbers stay 0 and unset strings stay null. The
 * isBeLike flag is exposed through two getters, isBeLike() and getIsBeLike(), that return the same
 * int.
 */
package com.sylatec.ibroker.ilvb;

public class HostInfo {
	/**
	 * Fields are package-private, so classes in this package can read and write them directly,
	 * bypassing the accessors. ID and userDetailId are separate fields set independently; nothing
	 * here keeps them in step.
	 */
	String ID;
	String name;
	/**
	 * No mapping from true or false to a particular sex appears in this class.
	 */
	boolean sex;
	String icon;
	String signature;
	int fansNums;//主播粉丝数
	int sendGift;//送礼数
	int receiveGift;//收礼数
	String phone;//主播手机号
	int lookNums;//眼睛看过主播的人数
	String userDetailId;//主播的userDetailId，用了查询主播信息的ID
	String createDateStr;//创建日期
	int isBeLike;//是否被点赞，0表示自己没有点过赞，1表示自己点过赞
	double openingTime;//总直播时长
	int joinNums;//进入次数
	int ilVBOpenRoomNum;//总开播次数

	public int getIlVBLikeNums() {
		return ilVBLikeNums;
	}

	public void setIlVBLikeNums(int ilVBLikeNums) {
		this.ilVBLikeNums = ilVBLikeNums;
	}

	public int getIlVBBeLikeNums() {
		return ilVBBeLikeNums;
	}

	public void setIlVBBeLikeNums(int ilVBBeLikeNums) {
		this.ilVBBeLikeNums = ilVBBeLikeNums;
	}

	/**
	 * These two counters are declared after their accessors and default to 0 until set.
	 */
	int ilVBLikeNums;//总点赞数
	int ilVBBeLikeNums;//被点赞数

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSex() {
		return sex;
	}

	public void setSex(boolean sex) {
		this.sex = sex;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public int getFansNums() {
		return fansNums;
	}


	public int getSendGift() {
		return sendGift;
	}


	public int getReceiveGift() {
		return receiveGift;
	}

	public void setReceiveGift(int receiveGift) {
		this.receiveGift = receiveGift;
	}


	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getLookNums() {
		return lookNums;
	}

	public String getUserDetailId() {
		return userDetailId;
	}

	public String getCreateDateStr() {
		return createDateStr;
	}

	/**
	 * Despite the is prefix, it returns the raw int flag rather than a boolean, so callers compare
	 * it with 0 or 1 as the field comment defines.
	 */
	public int isBeLike() {
		return isBeLike;
	}

	public double getOpeningTime() {
		return openingTime;
	}

	public int getJoinNums() {
		return joinNums;
	}

	public int getIlVBOpenRoomNum() {
		return ilVBOpenRoomNum;
	}

	public void setIlVBOpenRoomNum(int ilVBOpenRoomNum) {
		this.ilVBOpenRoomNum = ilVBOpenRoomNum;
	}

	public void setFansNums(int fansNums) {
		this.fansNums = fansNums;
	}

	public void setSendGift(int sendGift) {
		this.sendGift = sendGift;
	}

	public void setLookNums(int lookNums) {
		this.lookNums = lookNums;
	}

	public void setUserDetailId(String userDetailId) {
		this.userDetailId = userDetailId;
	}

	public void setCreateDateStr(String createDateStr) {
		this.createDateStr = createDateStr;
	}

	public int getIsBeLike() {
		return isBeLike;
	}

	public void setIsBeLike(int isBeLike) {
		this.isBeLike = isBeLike;
	}

	public void setOpeningTime(double openingTime) {
		this.openingTime = openingTime;
	}

	public void setJoinNums(int joinNums) {
		this.joinNums = joinNums;
	}
}
