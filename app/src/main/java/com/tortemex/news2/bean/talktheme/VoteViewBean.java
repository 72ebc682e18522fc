/*
 * Mutable display state for a two-option vote; isVote starts false and the numbers start at zero.
 */
package com.tortemex.news2.bean.talktheme;

public class VoteViewBean {
    public boolean isVote = false;
    public String option1;
    public String option2;
    public int optionNum1;
    public int optionNum2;
    public int percentage1;
    public int percentage2;
}
