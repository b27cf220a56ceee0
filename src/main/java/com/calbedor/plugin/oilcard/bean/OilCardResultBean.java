package com.calbedor.plugin.oilcard.bean;

/**
 * 只有状态的返回（删除、设置默认加油卡）
 */
public class OilCardResultBean extends BaseResult {
}
