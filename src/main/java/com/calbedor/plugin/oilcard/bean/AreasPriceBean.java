/*
 * Models a response made of nested holders. A ResultBean holds a banner image, a service item text
 * and a PriceandtipsBean, which holds a tips string and a list of AreaspircesBean entries. Each
 * entry ties a card type and a province id and name to a price and to a handle_express list of
 * ProvinceBean. Every level is a plain field with a getter and setter, so any level can be null
 * and must be checked when walked.
 */
package com.calbedor.plugin.oilcard.bean;

import java.util.List;

public class AreasPriceBean extends BaseResult {

    /**
     * Null until setResult runs; callers reach the entries through
     * getResult().getPriceandtips().getAreaspirces().
     */
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {

        private String bannerimage;

        private PriceandtipsBean priceandtips;

        private String serveritem;

        public String getServeritem() {
            return serveritem;
        }

        /**
         * The parameter is spelled serveitem, but the value is stored in the serveritem field all
         * the same.
         */
        public void setServeritem(String serveitem) {
            this.serveritem = serveitem;
        }

        public String getBannerimage() {
            return bannerimage;
        }

        public void setBannerimage(String bannerimage) {
            this.bannerimage = bannerimage;
        }

        public PriceandtipsBean getPriceandtips() {
            return priceandtips;
        }

        public void setPriceandtips(PriceandtipsBean priceandtips) {
            this.priceandtips = priceandtips;
        }

        public static class PriceandtipsBean {

            /**
             * The field keeps the spelling areaspirces; renaming it would change the key that a
             * field-based JSON mapper reads.
             */
            private List<AreaspircesBean> areaspirces;
            private String tips;

            public List<AreaspircesBean> getAreaspirces() {
                return areaspirces;
            }

            public String getTips() {
                return tips;
            }

            public void setTips(String tips){
                this.tips=tips;
            }

            public void setAreaspirces(List<AreaspircesBean> areaspirces) {
                this.areaspirces = areaspirces;
            }

            public static class AreaspircesBean {

                /**
                 * Held as an int here, while CreateOrderRequestBean carries oil_card_type as a
                 * String, so callers convert between the two.
                 */
                private int oil_card_type;
                private int handle_province_id;
                private String handle_province_name;
                /**
                 * The price is kept as text rather than a number, so any arithmetic on it needs
                 * parsing first.
                 */
                private String handle_price;
                private List<ProvinceBean> handle_express;

                public String getHandle_price() {
                    return handle_price;
                }

                public void setHandle_price(String handle_price) {
                    this.handle_price = handle_price;
                }

                public String getHandle_province_name() {
                    return handle_province_name;
                }

                public void setHandle_province_name(String handle_province_name) {
                    this.handle_province_name = handle_province_name;
                }

                public int getHandle_province_id() {
                    return handle_province_id;
                }

                public void setHandle_province_id(int handle_province_id) {
                    this.handle_province_id = handle_province_id;
                }

                public int getOil_card_type() {
                    return oil_card_type;
                }

                public void setOil_card_type(int oil_card_type) {
                    this.oil_card_type = oil_card_type;
                }

                public List<ProvinceBean> getHandle_express() {
                    return handle_express;
                }

                public void setHandle_express(List<ProvinceBean> handle_express) {
                    this.handle_express = handle_express;
                }


            }
        }
    }
}
