/*
 * Holds a queried order's number, its state name and a numeric pay state.
 */
package com.calbedor.plugin.oilcard.bean;

public class OilQueryOrderStatusEntity  {
    /**
     * Starts at 0 when never set; this class gives its values no meaning and only stores them.
     */
    private  int paystate=0;
    private String ordernum;
    private String orderstatename;

    public int getPaystate() {
        return paystate;
    }

    public void setPaystate(int paystate) {
        this.paystate = paystate;
    }

    public String getOrdernum() {
        return ordernum;
    }

    public void setOrdernum(String ordernum) {
        this.ordernum = ordernum;
    }

    public String getOrderstatename() {
        return orderstatename;
    }

    public void setOrderstatename(String orderstatename) {
        this.orderstatename = orderstatename;
    }


}
