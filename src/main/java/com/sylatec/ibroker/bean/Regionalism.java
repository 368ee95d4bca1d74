package com.sylatec.ibroker.bean;

/**
 * Base of the region beans (District); it adds no fields.
 */
public class Regionalism {
}
