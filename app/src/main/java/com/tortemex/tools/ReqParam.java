/*
 * Holds one mutable name/value pair that IFNetReqAgent sorts by name and sends as a form field.
 */
package com.tortemex.tools;

/**
 * 请求中的参数类
 */
public class ReqParam {
	private String mName = null;
	private String mValue = null;
	
	public ReqParam(String name,String value)
	{
		mName = name;
		mValue = value;
	}
	public void SetName(String name)
	{
		mName = name;
	}
	public String GetName()
	{
		return mName;
	}
	public void SetValue(String value)
	{
		mValue = value;
	}
	public String GetValue()
	{
		return mValue;
	}
}
