/*
 * Empty class with no fields or methods, holding no data.
 */
package com.sylatec.ibroker.bean;

public class House58Other {
}
