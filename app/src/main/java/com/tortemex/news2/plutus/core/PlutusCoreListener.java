/*
 * Callbacks for the start of an operation, its typed result, or its failure with a Constants.ERROR
 * value.
 */
package com.tortemex.news2.plutus.core;

public interface PlutusCoreListener<Result> {
    void onPostStart();
    void onPostComplete(Result result);
    void onPostFailed(Constants.ERROR error);
}
