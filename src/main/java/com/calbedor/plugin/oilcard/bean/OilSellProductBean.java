/*
 * Describes one sellable product: sell and original prices, a name, a goods code, a type, a
 * selection flag and optional coupon data. The coupon data nests two levels. couponInfoBean holds
 * available and unavailable counts plus a ticketsListBean, which wraps the actual
 * OilCouponTicketBean list. Reaching the tickets therefore means calling
 * getCouponInfo().getTickets().getTicketList(), with a null check at each step.
 */
package com.calbedor.plugin.oilcard.bean;

import java.util.ArrayList;

public class OilSellProductBean {
    /**
     * Capitalized field names such as SellPrice are what a field-based mapper matches, while the
     * accessors use normal bean casing.
     */
    private String SellPrice;
    private String ProductName;
    /**
     * The prices stay text, so comparing the sell price with the original price needs parsing
     * first.
     */
    private String OriginalPrice;
    private String goods_code;
    private String type;
    /**
     * Boxed Boolean starting at false; setSelected(null) would make getSelected return null, and
     * unboxing that would throw.
     */
    private Boolean isSelected=false;
    private couponInfoBean couponInfo;

    public String getSellPrice() {
        return SellPrice;
    }

    public void setSellPrice(String sellprice) {
        this.SellPrice = sellprice;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productname) {
        this.ProductName = productname;
    }

    public String getGoods_code() {
        return goods_code;
    }

    public void setGoods_code(String goods_code) {
        this.goods_code = goods_code;
    }

    public String getOriginalPrice() {
        return OriginalPrice;
    }

    public void setOriginalPrice(String originalprice) {
        this.OriginalPrice = originalprice;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Boolean getSelected() {
        return isSelected;
    }

    public void setSelected(Boolean selected) {
        isSelected = selected;
    }

    public couponInfoBean getCouponInfo() {
        return couponInfo;
    }

    public void setCouponInfo(couponInfoBean couponInfo) {
        this.couponInfo = couponInfo;
    }

    public static class couponInfoBean {
        private int ticketavailablecount;
        private int ticketnotavailablecount;
        private ticketsListBean tickets;
        public int getTicketavailablecount() {
            return ticketavailablecount;
        }

        public void setTicketavailablecount(int ticketavailablecount) {
            this.ticketavailablecount = ticketavailablecount;
        }

        public int getTicketnotavailablecount() {
            return ticketnotavailablecount;
        }

        public void setTicketnotavailablecount(int ticketnotavailablecount) {
            this.ticketnotavailablecount = ticketnotavailablecount;
        }

        public ticketsListBean getTickets() {
            return tickets;
        }

        public void setTickets(ticketsListBean tickets) {
            this.tickets = tickets;
        }
    }


    /**
     * Only wraps the list, adding one object layer between couponInfoBean and the tickets.
     */
    public static class ticketsListBean {
        private ArrayList<OilCouponTicketBean> ticketList;

        public ArrayList<OilCouponTicketBean> getTicketList() {
            return ticketList;
        }

        public void setTicketList(ArrayList<OilCouponTicketBean> ticketList) {
            this.ticketList = ticketList;
        }
    }

}
