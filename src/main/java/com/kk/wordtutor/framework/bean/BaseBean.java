/*
 * Shared base of the beans; getTagCode returns "-1" when TagCode is unset or null.
 */
package com.kk.wordtutor.framework.bean;

/**
*
*    公用实体
*
 */
public class BaseBean {
	private String TagCode;

	public String getTagCode() {
		return TagCode == null ? "-1" : TagCode;
	}

	public void setTagCode(String tagCode) {
		TagCode = tagCode;
	}

}
