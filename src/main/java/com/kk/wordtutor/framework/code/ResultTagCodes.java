/*
 * Holds the eight-digit result codes a server response bean can carry, and turns a bean into a
 * success or failure flag. handleTagCode returns true only when the bean's tag code equals
 * TAG_SUCCESS. For three of the codes it also starts the login screen as a side effect. A null
 * bean or a null code gives false and starts nothing.
 */
package com.kk.wordtutor.framework.code;

import android.content.Intent;

import com.kk.wordtutor.framework.app.AppContext;
import com.kk.wordtutor.framework.bean.BaseBean;

public class ResultTagCodes {
	public final static String TAG_SUCCESS = "00000000";
	public final static String TAG_CODE_00000001 = "00000001";
	public final static String TAG_CODE_00000002 = "00000002";
	public final static String TAG_CODE_00000003 = "00000003";
	public final static String TAG_CODE_00000004 = "00000004";
	public final static String TAG_CODE_00000005 = "00000005";
	public final static String TAG_CODE_00000006 = "00000006";
	public final static String TAG_CODE_00000007 = "00000007";
	public final static String TAG_CODE_00000008 = "00000008";
	public final static String TAG_CODE_00000009 = "00000009";
	public final static String TAG_CODE_00000010 = "00000010";
	public final static String TAG_CODE_00000011 = "00000011";
	public final static String TAG_CODE_00000012 = "00000012";
	public final static String TAG_CODE_00000013 = "00000013";
	public final static String TAG_CODE_00000014 = "00000014";
	public final static String TAG_CODE_00000015 = "00000015";
	public final static String TAG_CODE_00000016 = "00000016";
	public final static String TAG_CODE_00000017 = "00000017";
	public final static String TAG_CODE_00000018 = "00000018";
	public final static String TAG_CODE_00000019 = "00000019";

	public final static String TAG_CODE_50010104 = "50010104";

	/**
	 * 结果集tagCode处理
	 * @return true 处理请求
	 */
	public static boolean handleTagCode(BaseBean baseBean) {
		// This check must come first, because a switch on a null String throws
		// NullPointerException.
		if (baseBean != null && baseBean.getTagCode() != null) {
			// Codes 7, 8 and 17 open the login screen through an implicit intent action, in a new
			// task as the application context has none. The bean still counts as failed.
			switch (baseBean.getTagCode()) {
				case TAG_CODE_00000007:
				case TAG_CODE_00000008:
				case TAG_CODE_00000017:
					Intent intent = new Intent("ui.activity.login.LoginActivity");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					AppContext.getApplication().startActivity(intent);
					break;
				default:
			}
		}
		// The constant is on the left, so a null code yields false. For example, "00000007" starts
		// login here and still returns false.
		return baseBean != null && TAG_SUCCESS.equals(baseBean.getTagCode());
	}
}
