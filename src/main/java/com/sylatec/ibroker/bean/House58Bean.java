/*
 * Groups a House58Info list with one House58Other; package-private fields, no accessors.
 */
package com.sylatec.ibroker.bean;

import java.util.List;

public class House58Bean {

    List<House58Info> info;
    House58Other other;
}
