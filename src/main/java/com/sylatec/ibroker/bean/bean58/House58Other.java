/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.sylatec.ibroker.bean.bean58;

public class House58Other {
}
