package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * The answer to subscribing or unsubscribing.
 */
public class AddOrCancelSubscription implements Serializable {

    private static final long serialVersionUID = 522562505883057167L;

}
