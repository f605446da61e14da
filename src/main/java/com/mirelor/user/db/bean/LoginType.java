/*
 * Only two values; User starts every instance at MIRELOR.
 */
package com.mirelor.user.db.bean;

/** How a user signed in: with a Mirelor account, or through a third party (QQ Health). */
public enum LoginType {
    MIRELOR,
    QQ
}
