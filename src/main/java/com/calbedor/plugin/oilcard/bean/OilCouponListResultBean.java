/*
 * Holds a list of coupon tickets together with counts of available and unavailable tickets and a
 * load-more flag.
 */
package com.calbedor.plugin.oilcard.bean;

import java.util.ArrayList;

public class OilCouponListResultBean extends BaseResult {
    /**
     * The field name starts with a capital T, so a field-based mapper would match the key Tickets.
     */
    private ArrayList<OilCouponTicketBean> Tickets;
    private int ticketavailablecount;
    private int ticketnotavailablecount;
    /**
     * Boxed and defaulting to false; setting null makes getIsloadmore return null, which throws
     * NullPointerException if a caller unboxes it to boolean.
     */
    private Boolean isloadmore = false;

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


    public Boolean getIsloadmore() {
        return isloadmore;
    }

    public void setIsloadmore(Boolean isloadmore) {
        this.isloadmore = isloadmore;
    }

    public ArrayList<OilCouponTicketBean> getTickets() {
        return Tickets;
    }

    public void setTickets(ArrayList<OilCouponTicketBean> tickets) {
        Tickets = tickets;
    }



}
