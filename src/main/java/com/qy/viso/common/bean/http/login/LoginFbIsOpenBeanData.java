/*
 * Immutable pair of string flags, isOpen and isPhoneFirst, that the no-argument constructor sets
 * to empty strings. Because both fields are final and there are no setters, plain Java code cannot
 * change them afterwards.
 */
package com.qy.viso.common.bean.http.login;

import java.io.Serializable;

public final class LoginFbIsOpenBeanData implements Serializable {
    private final String isOpen;
    private final String isPhoneFirst;

    /**
     * Returns the raw string rather than a boolean, so callers must compare the text themselves.
     */
    public final String isOpen() {
        return this.isOpen;
    }

    public final String isPhoneFirst() {
        return this.isPhoneFirst;
    }

    public LoginFbIsOpenBeanData() {
        this.isOpen = "";
        this.isPhoneFirst = "";
    }
}
