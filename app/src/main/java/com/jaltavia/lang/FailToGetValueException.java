/*
 * Unchecked exception that carries a message and a cause for a value that could not be obtained.
 */
package com.jaltavia.lang;

@SuppressWarnings("serial")
public class FailToGetValueException extends RuntimeException{

	public FailToGetValueException(String msg , Throwable throwable){
		super(msg , throwable);
	}
}
