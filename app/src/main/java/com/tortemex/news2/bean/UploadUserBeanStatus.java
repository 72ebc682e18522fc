/*
 * An empty class with no fields or methods, so its instances carry no data.
 */
package com.tortemex.news2.bean;

public class UploadUserBeanStatus{
}
