/*
 * Holds photo-related constants plus two mutable static fields, PhotoClassflag and imageuri, whose
 * values are shared process-wide between callers.
 */
package com.sylatec.ibroker.ilvb;

import android.net.Uri;

public class ImageConstant {
    public  static final int HEAD=2;
    public  static final int COVER=1;

    /**
     * Nothing here restricts it to HEAD or COVER, and it starts at 0.
     */
    public  static int  PhotoClassflag;
    //创建SD卡根目录/Image用于裁剪照片的存放
    public   static final String  ROOT_DIR="/sdcard/Image/";

    //拍照后照片的URI
    public static  Uri  imageuri=null;
    //拍照的ID
    public static final int  TAKE_PHOTO=11;
    //拍照后裁剪的ID
    public static final int CROP_PHOTO=12;
    //自定义打开相册的ID
    public static final int  SELECT_PHOTO=13;

}
