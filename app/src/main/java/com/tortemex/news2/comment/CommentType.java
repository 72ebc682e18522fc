/*
 * Declares three constants with no fields or behavior of their own.
 */
package com.tortemex.news2.comment;

public enum CommentType {
    COMMENT_INIT, COMMENT_MOVE_POSITION, COMMENT_MOVE_LAST_POSITION;
}
