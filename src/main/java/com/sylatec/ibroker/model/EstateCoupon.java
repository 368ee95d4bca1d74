/*
 * One price offer for a development. It holds a voucher name, a numeric value, its kind and the
 * payment product type it applies to, and it is tied to a development by realtyDetailId.
 */
package com.sylatec.ibroker.model;

//房产价格信息类
public class EstateCoupon {

    /**
     * realtyDetailId : 1
     * voucherName : 折扣 85折
     * voucherPrice : 85.0
     * realtyProductTypeName : 全款
     * ID :
     * type : 3
     */

    String ID;
    String realtyDetailId;
    String voucherName;
    /**
     * How voucherPrice is read depends on this kind; in the sample above, a kind 3 entry holds
     * 85.0. setType accepts any int.
     */
    int type;//1-现金代金劵；2-代金劵；3-折扣劵；4-积分

    float voucherPrice;
    String realtyProductTypeName;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getRealtyDetailId() {
        return realtyDetailId;
    }

    public void setRealtyDetailId(String realtyDetailId) {
        this.realtyDetailId = realtyDetailId;
    }

    public String getVoucherName() {
        return voucherName;
    }

    public float getVoucherPrice() {
        return voucherPrice;
    }

    public String getRealtyProductTypeName() {
        return realtyProductTypeName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
