/*
 * Holds one permission-name constant for the push service's provider.
 */
package com.sylatec.ibroker.main;

public final class Manifest {
	 public static final class permission {
		public static final String main = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.dyzh.ibroker.main";
	}
}
