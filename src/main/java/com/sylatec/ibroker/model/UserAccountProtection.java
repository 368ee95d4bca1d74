/*
 * Wraps one boolean account-protection flag, which is false by default and has no setter.
 */
package com.sylatec.ibroker.model;

public class UserAccountProtection {
    boolean accountProtection;

    public boolean isAccountProtection() {
        return accountProtection;
    }
}
