/*
 * Turns a server return code string into a Chinese message to show the user. Codes from "-1" to
 * "-23" map to field-specific messages or to the generic retry text; any other code also gets the
 * generic text.
 */
package com.calbedor.plugin.oilcard.util;

import java.util.HashMap;

public class OilCardToastInfoUtil {
	/**
	 * Filled once in the static block and only read afterwards.
	 */
	private static HashMap<String, String> mInfoMap;
	
	static{
		mInfoMap = new HashMap<String, String>();
		mInfoMap.put("-1", "暂无法办理，稍后重试");
		mInfoMap.put("-2", "暂无法办理，稍后重试");
		mInfoMap.put("-3", "暂无法办理，稍后重试");
		mInfoMap.put("-4", "暂无法办理，稍后重试");
		mInfoMap.put("-5", "暂无法办理，稍后重试");
		mInfoMap.put("-6", "暂无法办理，稍后重试");
		mInfoMap.put("-7", "暂无法办理，稍后重试");
		mInfoMap.put("-8", "详细地址不能为空");
		mInfoMap.put("-9", "姓名不能为空");
		mInfoMap.put("-10", "手机号不能为空");
		mInfoMap.put("-11", "身份证正面照片不能为空");
		mInfoMap.put("-12", "身份证反面照片不能为空");
		mInfoMap.put("-13", "暂无法办理，稍后重试");
		mInfoMap.put("-14", "暂无法办理，稍后重试");
		mInfoMap.put("-15", "手机号格式不正确");
		mInfoMap.put("-16", "邮寄省不能为空");
		mInfoMap.put("-17", "邮寄市不能为空");
		mInfoMap.put("-18", "暂无法办理，稍后重试");
		mInfoMap.put("-19", "暂无法办理，稍后重试");
		mInfoMap.put("-20", "邮寄省份和城市对应不正确");
		mInfoMap.put("-21", "暂无法办理，稍后重试");
		mInfoMap.put("-22", "暂无法办理，稍后重试");
		mInfoMap.put("-23", "非法字符");
	}
	
	public static String getOilCardToastInfo(String returncode){
		String info = "暂无法办理，稍后重试";
		// Matching is by exact string, so "-08" is not found; a null code is also not found
		// because no null key is stored, and both get the default text.
		if(mInfoMap.containsKey(returncode)){
			return mInfoMap.get(returncode);
		}else{
			return info;
		}
	}
}
