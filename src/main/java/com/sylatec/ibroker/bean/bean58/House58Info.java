/*
 * Groups one listing entry into five sub-objects, each typed by a lower-case class named like its
 * field, with a getter and setter per field. Nothing is created by default, so any part that was
 * never set is null, and callers must check each getter's result before reading into it.
 */
package com.sylatec.ibroker.bean.bean58;

public class House58Info {

    private ersf_title_area ersf_title_area;
    private image_area image_area;
    private ersf_info_area ersf_info_area;
    private ersf_desc_area ersf_desc_area;
    private xq_area xq_area;

    public ersf_title_area getErsf_title_area() {
        return ersf_title_area;
    }

    public void setErsf_title_area(ersf_title_area ersf_title_area) {
        this.ersf_title_area = ersf_title_area;
    }

    public image_area getImage_area() {
        return image_area;
    }

    public void setImage_area(image_area image_area) {
        this.image_area = image_area;
    }

    public ersf_info_area getErsf_info_area() {
        return ersf_info_area;
    }

    public void setErsf_info_area(ersf_info_area ersf_info_area) {
        this.ersf_info_area = ersf_info_area;
    }

    public ersf_desc_area getErsf_desc_area() {
        return ersf_desc_area;
    }

    public void setErsf_desc_area(ersf_desc_area ersf_desc_area) {
        this.ersf_desc_area = ersf_desc_area;
    }

    public xq_area getXq_area() {
        return xq_area;
    }

    public void setXq_area(xq_area xq_area) {
        this.xq_area = xq_area;
    }
}
