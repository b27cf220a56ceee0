/*
 * Adds one OilCardBean result field to what BaseResult carries; it stays null until setResult
 * runs.
 */
package com.calbedor.plugin.oilcard.bean;

public class AddOilCardResultBean extends BaseResult {
        private OilCardBean result;

        public OilCardBean getResult() {
                return result;
        }

        public void setResult(OilCardBean result) {
                this.result = result;
        }
}
