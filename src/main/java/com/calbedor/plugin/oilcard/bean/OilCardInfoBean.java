/*
 * Same shape as AddOilCardResultBean: BaseResult plus one OilCardBean result, null until set.
 */
package com.calbedor.plugin.oilcard.bean;

/**
 * 文件名：OilCardInfoBean.java
 * <p>
 */
public class OilCardInfoBean extends BaseResult {
	private OilCardBean result;
	public OilCardBean getResult() {
		return result;
	}
	public void setResult(OilCardBean result) {
		this.result = result;
	}
}
