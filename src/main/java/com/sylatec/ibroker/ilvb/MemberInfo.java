package com.sylatec.ibroker.ilvb;

/**
 * The host of the live room being watched, as the application keeps it.
 */
public class MemberInfo {
}
