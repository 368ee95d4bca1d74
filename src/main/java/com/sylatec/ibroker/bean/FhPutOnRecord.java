/*
 * Carries one customer registration record for a property: customer identity, visit details, deal
 * figures, deadlines and the staff involved, as plain fields with getters and setters. Staff
 * appear twice, once as an id string and once as a UserBean object, and many coded fields have a
 * parallel label string. The class never derives or syncs one from the other, so whoever fills it
 * must set both. Numbers, money and dates are all held as Strings. Unlike FhHouseNew it does not
 * implement Serializable, and it defines no equals or hashCode, so instances compare by identity.
 */
package com.sylatec.ibroker.bean;

import java.util.List;

public class FhPutOnRecord {
    private String id;//主键,	string
    private String fhUserId;//操作人id,	string
    private String houseId;//楼盘id,	string
    private String companyId;//所属公司,	string
    private String companyName;//所属公司名称,	string
    private String userName;//客户名字,	string
    /**
     * Stored as a String although the comment says integer; "1".equals(gender) returns false for
     * null, where gender.equals("1") would throw NullPointerException.
     */
    private String gender;//性别(1:男,0:女),	integer
    private String htype;//楼盘类型,	string
    private String htypeName;//楼盘类型名,	string
    private String userPhone;//客户电话,	string
    private String userIdcard;//客户身份证,	string
    private String comeInSize;//到场人数,	int
    /**
     * comeInSize and comeInSizeStr are set separately, so changing the count leaves this label as
     * it was and the two can disagree.
     */
    private String comeInSizeStr;//到场人数,
    private String comeInTime;//到访时间,	string
    /**
     * Both visit times are plain text, so ordering them needs parsing; comparing them as strings
     * only works when the format is zero-padded year first.
     */
    private String lastComeInTime;//最后到访时间,	string
    private String recordType;//到访类型,	string
    private String carComeIn;//是否开车(0:否,1:是),	string
    private String payType;//贷款方式(0:商贷,1:公积金,2:商贷+公积金),	string
    /**
     * payType holds the code and payTypeStr the label; no mapping between them exists in this
     * class.
     */
    private String payTypeStr;//贷款方式,
    /**
     * The status codes are strings: a switch with case "2" labels works, but it throws
     * NullPointerException when state is null, so check for null before switching.
     */
    private String state;//状态 (0:待审核,1:无效,2:有效,3:成交,4:流失,5:结佣),	string
    private String dealRoomNo;//成交楼盘号,	string
    private String dealRoomType;//成交户型,	string
    private String dealRoomTypeStr;//成交户型,	string
    private String dealArea;//成交面积,	string
    private String dealUnitPrice;//成交单价,	string
    /**
     * dealArea, dealUnitPrice and dealPrice are independent strings with no consistency check; an
     * area of 89.5 at unit price 20000 yields a total of 1790000 only if the caller computes and
     * sets it.
     */
    private String dealPrice;//成交总价,	string
    /**
     * This UserBean and propertyConsultantId are separate fields, so setting one leaves the other
     * untouched and they can point at different people; specialManager and manager pair with their
     * ids in the same way.
     */
    private UserBean propertyConsultant;//客户跟进者,	UserBean类型
    /**
     * newOldRStr carries the label for this code separately and is not filled from it.
     */
    private String newOldR;//0:新房 1:二手房,	string
    private String propertyConsultantId;//客户跟进者id,	string
    private String specialManagerId;//专员id,	string
    private UserBean specialManager;//专员,	UserBean类型
    private String managerId;//经纪人id,	string
    /**
     * managerName, managerRole and managerCompanyName are flat copies kept apart from this
     * UserBean, and no method reads one from the other.
     */
    private UserBean manager;//经纪人,	UserBean类型
    private String managerName;//经纪人名字,	string
    private String managerRole;//经纪人角色,	string
    private String managerCompanyName;//经纪人所属公司,	string
    private String managerComments;//备注,	string
    private String smComments;//专员备注,	string
    private String pcComments;//团队长跟进备注,	string

    /**
     * Kept apart from userPhone and customerTelNow; the class copies nothing among these three
     * phone fields.
     */
    private String phone;//客户自己的电话,	string
    private String acreage;//面积,	string
    /**
     * Typed as a String although the comment names BigDecimal; new BigDecimal(rcPrice) keeps
     * "0.10" exact, whereas parsing into a double gives a binary approximation.
     */
    private String rcPrice;//定金金额,	BigDecimal
    /**
     * Date values arrive as text in no format fixed here, so parsing must match whatever the
     * producer writes.
     */
    private String createDate;//创建时间,	Date
    //下面两个都是到期时间
    private String validTime;//保护到期（）,	Date
    private String invalidTime;//保护无效时间
    /**
     * countDown is stored, not computed from validTime or any other deadline in this class, so it
     * keeps the value it was given and does not tick down.
     */
    private String countDown;//到期倒计时
    /**
     * validTime, invalidTime, rcTime, finishTime and reRcTime are independent deadline strings,
     * and the class enforces no order among them.
     */
    private String rcTime;//保护到期（常带电访初评）,	Date
    private String finishTime;//认筹到期,	Date
    private String fhAccountId;//服务中心记录的fhAccountId
    /**
     * The state reads null until it is set, which matches none of the four codes, so any check on
     * it must handle null on its own.
     */
    private String fhAccountState;//服务中心账户状态(0:未开始，1:认购中，2:成功，3:失败)
    private String reRcTime;//交定到期时间
    private String couponId;//优惠券id,	string
    //添加财务记录
    private String newOldRStr;//新老,
    private String customerNameNow;//客户名
    private String customerIdcardNow;//客户身份证
    private String customerTelNow;//电话
    /**
     * The four Now fields are separate from userName, userIdcard, userPhone and gender; nothing
     * here copies values between the two sets.
     */
    private String customerGenderNow;//客户性别
    /**
     * This single log object and fhRecordLogList are independent, so setting one neither adds to
     * nor replaces the other.
     */
    private FhRecordLog fhRecordLog;//添加记录类
    private String rule95;//95折备注
    private String rule10;//勾选10%备注

    /**
     * getFhFileList hands back the stored list itself, so adding files through it changes this
     * bean; the field stays null until setFhFileList is called.
     */
    private List<FhFile> fhFileList;//文件上传图片
    private List<FhRecordLog> fhRecordLogList;

    public String getFhAccountId() {
        return fhAccountId;
    }

    public void setFhAccountId(String fhAccountId) {
        this.fhAccountId = fhAccountId;
    }

    public String getFhAccountState() {
        return fhAccountState;
    }

    public void setFhAccountState(String fhAccountState) {
        this.fhAccountState = fhAccountState;
    }

    public String getManagerId() {
        return managerId;
    }

    public void setManagerId(String managerId) {
        this.managerId = managerId;
    }

    public String getFhUserId() {
        return fhUserId;
    }

    public void setFhUserId(String fhUserId) {
        this.fhUserId = fhUserId;
    }

    public String getLastComeInTime() {
        return lastComeInTime;
    }

    public void setLastComeInTime(String lastComeInTime) {
        this.lastComeInTime = lastComeInTime;
    }

    public String getRule10() {
        return rule10;
    }

    public void setRule10(String rule10) {
        this.rule10 = rule10;
    }

    public String getRule95() {
        return rule95;
    }

    public void setRule95(String rule95) {
        this.rule95 = rule95;
    }

    public String getHouseId() {
        return houseId;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getPropertyConsultantId() {
        return propertyConsultantId;
    }

    public void setPropertyConsultantId(String propertyConsultantId) {
        this.propertyConsultantId = propertyConsultantId;
    }

    public String getSpecialManagerId() {
        return specialManagerId;
    }

    public void setSpecialManagerId(String specialManagerId) {
        this.specialManagerId = specialManagerId;
    }

    public String getManagerRole() {
        return managerRole;
    }

    public void setManagerRole(String managerRole) {
        this.managerRole = managerRole;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getManagerComments() {
        return managerComments;
    }

    public void setManagerComments(String managerComments) {
        this.managerComments = managerComments;
    }

    public String getAcreage() {
        return acreage;
    }

    public void setAcreage(String acreage) {
        this.acreage = acreage;
    }

    public String getUserIdcard() {
        return userIdcard;
    }

    public void setUserIdcard(String userIdcard) {
        this.userIdcard = userIdcard;
    }

    public String getPcComments() {
        return pcComments;
    }

    public void setPcComments(String pcComments) {
        this.pcComments = pcComments;
    }

    public String getSmComments() {
        return smComments;
    }

    public void setSmComments(String smComments) {
        this.smComments = smComments;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }


    public String getComeInTime() {
        return comeInTime;
    }

    public void setComeInTime(String comeInTime) {
        this.comeInTime = comeInTime;
    }

    public String getValidTime() {
        return validTime;
    }

    public void setValidTime(String validTime) {
        this.validTime = validTime;
    }

    public String getInvalidTime() {
        return invalidTime;
    }

    public void setInvalidTime(String invalidTime) {
        this.invalidTime = invalidTime;
    }

    public String getRcTime() {
        return rcTime;
    }

    public void setRcTime(String rcTime) {
        this.rcTime = rcTime;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    /**
     * Returns the stored UserBean reference, so edits made to it through the caller change the
     * object this record holds.
     */
    public UserBean getManager() {
        return manager;
    }

    public void setManager(UserBean manager) {
        this.manager = manager;
    }

    public UserBean getPropertyConsultant() {
        return propertyConsultant;
    }

    public void setPropertyConsultant(UserBean propertyConsultant) {
        this.propertyConsultant = propertyConsultant;
    }

    public UserBean getSpecialManager() {
        return specialManager;
    }

    public void setSpecialManager(UserBean specialManager) {
        this.specialManager = specialManager;
    }

    public String getCountDown() {
        return countDown;
    }

    public void setCountDown(String countDown) {
        this.countDown = countDown;
    }

    public FhRecordLog getFhRecordLog() {
        return fhRecordLog;
    }

    public void setFhRecordLog(FhRecordLog fhRecordLog) {
        this.fhRecordLog = fhRecordLog;
    }

    public String getCustomerNameNow() {
        return customerNameNow;
    }

    public void setCustomerNameNow(String customerNameNow) {
        this.customerNameNow = customerNameNow;
    }

    public String getCustomerTelNow() {
        return customerTelNow;
    }

    public void setCustomerTelNow(String customerTelNow) {
        this.customerTelNow = customerTelNow;
    }

    public String getCustomerIdcardNow() {
        return customerIdcardNow;
    }

    public void setCustomerIdcardNow(String customerIdcardNow) {
        this.customerIdcardNow = customerIdcardNow;
    }

    public String getCustomerGenderNow() {
        return customerGenderNow;
    }

    public void setCustomerGenderNow(String customerGenderNow) {
        this.customerGenderNow = customerGenderNow;
    }

    public String getNewOldR() {
        return newOldR;
    }

    public void setNewOldR(String newOldR) {
        this.newOldR = newOldR;
    }

    public String getRecordType() {
        return recordType;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    public String getHtype() {
        return htype;
    }

    public void setHtype(String htype) {
        this.htype = htype;
    }

    public String getRcPrice() {
        return rcPrice;
    }

    public void setRcPrice(String rcPrice) {
        this.rcPrice = rcPrice;
    }

    public String getReRcTime() {
        return reRcTime;
    }

    public void setReRcTime(String reRcTime) {
        this.reRcTime = reRcTime;
    }

    public String getDealArea() {
        return dealArea;
    }

    public void setDealArea(String dealArea) {
        this.dealArea = dealArea;
    }

    public String getDealUnitPrice() {
        return dealUnitPrice;
    }

    public void setDealUnitPrice(String dealUnitPrice) {
        this.dealUnitPrice = dealUnitPrice;
    }

    public String getDealPrice() {
        return dealPrice;
    }

    public void setDealPrice(String dealPrice) {
        this.dealPrice = dealPrice;
    }

    public String getDealRoomNo() {
        return dealRoomNo;
    }

    public void setDealRoomNo(String dealRoomNo) {
        this.dealRoomNo = dealRoomNo;
    }

    public String getDealRoomType() {
        return dealRoomType;
    }

    public void setDealRoomType(String dealRoomType) {
        this.dealRoomType = dealRoomType;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getComeInSize() {
        return comeInSize;
    }

    public void setComeInSize(String comeInSize) {
        this.comeInSize = comeInSize;
    }

    public String getComeInSizeStr() {
        return comeInSizeStr;
    }

    public void setComeInSizeStr(String comeInSizeStr) {
        this.comeInSizeStr = comeInSizeStr;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<FhFile> getFhFileList() {
        return fhFileList;
    }

    public void setFhFileList(List<FhFile> fhFileList) {
        this.fhFileList = fhFileList;
    }

    public String getCarComeIn() {
        return carComeIn;
    }

    public void setCarComeIn(String carComeIn) {
        this.carComeIn = carComeIn;
    }

    public String getHtypeName() {
        return htypeName;
    }

    public void setHtypeName(String htypeName) {
        this.htypeName = htypeName;
    }

    public String getDealRoomTypeStr() {
        return dealRoomTypeStr;
    }

    public void setDealRoomTypeStr(String dealRoomTypeStr) {
        this.dealRoomTypeStr = dealRoomTypeStr;
    }

    public String getPayTypeStr() {
        return payTypeStr;
    }

    public void setPayTypeStr(String payTypeStr) {
        this.payTypeStr = payTypeStr;
    }

    public String getNewOldRStr() {
        return newOldRStr;
    }

    public void setNewOldRStr(String newOldRStr) {
        this.newOldRStr = newOldRStr;
    }

    /**
     * Returns the stored list object, or null if it was never set; callers iterating it need a
     * null check.
     */
    public List<FhRecordLog> getFhRecordLogList() {
        return fhRecordLogList;
    }

    public void setFhRecordLogList(List<FhRecordLog> fhRecordLogList) {
        this.fhRecordLogList = fhRecordLogList;
    }

    /**
     * Reading managerName does not fall back to the manager UserBean when it is null; the two are
     * filled independently.
     */
    public String getManagerName() {
        return managerName;
    }

    public void setManagerName(String managerName) {
        this.managerName = managerName;
    }

    public String getManagerCompanyName() {
        return managerCompanyName;
    }

    public void setManagerCompanyName(String managerCompanyName) {
        this.managerCompanyName = managerCompanyName;
    }
}
