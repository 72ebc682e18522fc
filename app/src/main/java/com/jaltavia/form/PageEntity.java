/*
 * Serializable page of results, giving a page count and the page's data list.
 */
package com.jaltavia.form;

import java.io.Serializable;
import java.util.List;

public interface PageEntity extends Serializable {

	int getPageSum();
	
	List<?> getData();	
}
