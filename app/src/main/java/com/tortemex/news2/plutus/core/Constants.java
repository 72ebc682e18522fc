/*
 * Holds an enum of error kinds; the constants carry no data beyond their names.
 */
package com.tortemex.news2.plutus.core;

/**
 * @PACKAGE_NAME com.tortemex.news2.plutus.core
 * @FILE_NAME Constants.java
 **/
public class Constants {
    public enum ERROR {
        ERROR_MISSING_ARG,
        ERROR_MISSING_SELECT,
        ERROR_CONNECTION,
        ERROR_SELECT_NOT_FOUND,
        ERROR_EXECUTION
    }
}
