/*
 * Parcelable holder for one bound bank card, passed in an intent extra list to
 * BuyRechargeDialogActivity. writeToParcel and the Parcel constructor must handle the four strings
 * in the same order, since a Parcel carries no field names.
 */
package com.belvotia.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 已绑定的银行卡
 */
public class Body implements Parcelable {
    private String bindid;
    private String card_last;
    private String card_name;
    private String card_type;

    public Body() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; a new field has to be added at the same
     * place in both.
     */
    protected Body(Parcel in) {
        bindid = in.readString();
        card_last = in.readString();
        card_name = in.readString();
        card_type = in.readString();
    }

    /**
     * Required by Parcelable; getParcelableArrayListExtra uses it to rebuild each card.
     */
    public static final Creator<Body> CREATOR = new Creator<Body>() {
        @Override
        public Body createFromParcel(Parcel in) {
            return new Body(in);
        }

        @Override
        public Body[] newArray(int size) {
            return new Body[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bindid);
        dest.writeString(card_last);
        dest.writeString(card_name);
        dest.writeString(card_type);
    }

    public String getBindid() {
        return bindid;
    }

    public void setBindid(String bindid) {
        this.bindid = bindid;
    }

    public String getCard_last() {
        return card_last;
    }

    public void setCard_last(String card_last) {
        this.card_last = card_last;
    }

    public String getCard_name() {
        return card_name;
    }

    public void setCard_name(String card_name) {
        this.card_name = card_name;
    }

    public String getCard_type() {
        return card_type;
    }

    public void setCard_type(String card_type) {
        this.card_type = card_type;
    }
}
