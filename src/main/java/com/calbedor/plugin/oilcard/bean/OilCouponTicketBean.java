/*
 * Holds one coupon ticket and makes it Parcelable so it can be passed in Android Intents or
 * Bundles. writeToParcel writes uniqueid as an int, then six strings in a fixed order. The Parcel
 * constructor, reached through CREATOR, reads them back in that same order. The isshowticketinfo
 * display flag is not written, so any copy rebuilt from a Parcel starts with it false.
 */
package com.calbedor.plugin.oilcard.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 我的加油券-我的卡券 列表 item实体bean
 */
public class OilCouponTicketBean implements Parcelable {
    private int uniqueid;
    private String ticketprice;     //券价格
    private String ticketquota;     //券面额
    private String ticketstarttime;     //开始时间
    private String ticketendtime;     //结束时间
    private String ticketinfo;     //券描述
    private String tickettype;     //类型


    public int getUniqueid() {
        return uniqueid;
    }

    public void setUniqueid(int uniqueid) {
        this.uniqueid = uniqueid;
    }

    public String getTicketprice() {
        return ticketprice;
    }

    public void setTicketprice(String ticketprice) {
        this.ticketprice = ticketprice;
    }

    public String getTicketquota() {
        return ticketquota;
    }

    public void setTicketquota(String ticketquota) {
        this.ticketquota = ticketquota;
    }

    public String getTicketstarttime() {
        return ticketstarttime;
    }

    public void setTicketstarttime(String ticketstarttime) {
        this.ticketstarttime = ticketstarttime;
    }

    public String getTicketendtime() {
        return ticketendtime;
    }

    public void setTicketendtime(String ticketendtime) {
        this.ticketendtime = ticketendtime;
    }

    public String getTicketinfo() {
        return ticketinfo;
    }

    public void setTicketinfo(String ticketinfo) {
        this.ticketinfo = ticketinfo;
    }

    public String getTickettype() {
        return tickettype;
    }

    public void setTickettype(String tickettype) {
        this.tickettype = tickettype;
    }

    /**
     * This flag is not part of the parceled data; only this in-memory instance keeps its value.
     */
    public boolean getIsshowticketinfo() {
        return isshowticketinfo;
    }

    public void setIsshowticketinfo(boolean isshowticketinfo) {
        this.isshowticketinfo = isshowticketinfo;
    }

    /**
     * Declared after the accessors but initialized before any constructor body runs, so both
     * constructors start it at false.
     */
    private boolean isshowticketinfo = false;//是否显示描述信息，默认不显示


    public OilCouponTicketBean() {
    }

    /**
     * The reads must mirror writeToParcel exactly: adding, removing or reordering a field in one
     * without the other shifts every later value.
     */
    protected OilCouponTicketBean(Parcel in) {
        this.uniqueid = in.readInt();
        this.ticketprice = in.readString();
        this.ticketquota = in.readString();
        this.ticketstarttime = in.readString();
        this.ticketendtime = in.readString();
        this.ticketinfo = in.readString();
        this.tickettype = in.readString();
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild tickets; newArray
     * returns an array of nulls of the given size.
     */
    public static final Creator<OilCouponTicketBean> CREATOR = new Creator<OilCouponTicketBean>() {
        @Override
        public OilCouponTicketBean createFromParcel(Parcel source) {
            return new OilCouponTicketBean(source);
        }

        @Override
        public OilCouponTicketBean[] newArray(int size) {
            return new OilCouponTicketBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because the ticket writes no file descriptors into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.uniqueid);
        dest.writeString(this.ticketprice);
        dest.writeString(this.ticketquota);
        dest.writeString(this.ticketstarttime);
        dest.writeString(this.ticketendtime);
        dest.writeString(this.ticketinfo);
        dest.writeString(this.tickettype);
    }
}
