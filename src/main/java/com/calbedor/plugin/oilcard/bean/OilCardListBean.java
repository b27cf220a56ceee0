/*
 * Card-list response whose nested result pairs the user's cards with a count. Both values can only
 * be filled by reflection, because no setters exist.
 */
package com.calbedor.plugin.oilcard.bean;

import java.util.List;

/**
 * 加油卡列表：用户的卡和可绑定的最多张数
 */
public class OilCardListBean extends BaseResult {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<OilCardBean> carddata;
        private int count;

        public List<OilCardBean> getCarddata() {
            return carddata;
        }

        public int getCount() {
            return count;
        }
    }
}
