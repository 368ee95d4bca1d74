/*
 * Two private strings, content and usertype; no accessors are declared.
 */
package com.sylatec.ibroker.bean.bean58;

public class name {
    private String content;
    private String usertype;
}
