/*
 * Single kind of friend row; FriendDao stores no kind column.
 */
package com.mirelor.message.db.bean;

/**
 * The kind of a friend row.
 */
public enum FriendType {
    FRIEND
}
