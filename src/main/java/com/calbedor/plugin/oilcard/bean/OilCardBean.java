/*
 * Mutable card record passed between screens as a Parcelable. writeToParcel flattens the nine
 * fields in a fixed order, and CREATOR rebuilds a copy through the protected Parcel constructor,
 * which must read them back in exactly that order. The boolean default_card travels as one byte. A
 * new field has to be added at the same position in both writeToParcel and the Parcel constructor,
 * or every later field will read the wrong value.
 */
package com.calbedor.plugin.oilcard.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 加油卡，界面之间以 oilcard_data 传递
 */
public class OilCardBean implements Parcelable {
    private String cardid;
    private String cardnum;
    private String name;
    private String phonenum;
    private String userid;
    private String cardtype;    //卡类型
    private boolean default_card;    //是否默认卡
    private String address;
    private String createtime;

    public String getCardid() {
        return cardid;
    }

    public void setCardid(String cardid) {
        this.cardid = cardid;
    }

    public String getCardnum() {
        return cardnum;
    }

    public void setCardnum(String cardnum) {
        this.cardnum = cardnum;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhonenum() {
        return phonenum;
    }

    public void setPhonenum(String phonenum) {
        this.phonenum = phonenum;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getCardtype() {
        return cardtype;
    }

    public void setCardtype(String cardtype) {
        this.cardtype = cardtype;
    }

    public boolean isDefault_card() {
        return default_card;
    }

    public void setDefault_card(boolean default_card) {
        this.default_card = default_card;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    /**
     * Leaves every String null and default_card false until the setters run.
     */
    public OilCardBean() {
    }

    /**
     * 读取顺序与 writeToParcel 写入顺序一致
     */
    protected OilCardBean(Parcel in) {
        this.cardid = in.readString();
        this.cardnum = in.readString();
        this.name = in.readString();
        this.phonenum = in.readString();
        this.userid = in.readString();
        this.cardtype = in.readString();
        // Any nonzero byte reads as true, which matches the 1 written for a default card.
        this.default_card = in.readByte() != 0;
        this.address = in.readString();
        this.createtime = in.readString();
    }

    /**
     * Android looks up this public static CREATOR field to unparcel the class, for example when
     * the card is read back from an Intent extra.
     */
    public static final Creator<OilCardBean> CREATOR = new Creator<OilCardBean>() {
        @Override
        public OilCardBean createFromParcel(Parcel source) {
            return new OilCardBean(source);
        }

        @Override
        public OilCardBean[] newArray(int size) {
            return new OilCardBean[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cardid);
        dest.writeString(this.cardnum);
        dest.writeString(this.name);
        dest.writeString(this.phonenum);
        dest.writeString(this.userid);
        dest.writeString(this.cardtype);
        // Written as a single byte so the Parcel constructor can read it back with readByte; for
        // example, a default card writes 1.
        dest.writeByte(this.default_card ? (byte) 1 : (byte) 0);
        dest.writeString(this.address);
        dest.writeString(this.createtime);
    }
}
