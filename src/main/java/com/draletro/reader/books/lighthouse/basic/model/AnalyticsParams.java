/*
 * Holds four strings and moves them through a Parcel: writeToParcel writes them and CREATOR reads
 * them back into the constructor, in the same order. Only pdt can be changed after construction,
 * through setPdt.
 */
package com.draletro.reader.books.lighthouse.basic.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where a book was opened from (session, page type, block title and id), handed between screens
 * as the "analytic_params" extra and reported with the reading events.
 */
public class AnalyticsParams implements Parcelable {

    private final String psid;

    private String pdt;

    private final String blockTitle;

    private final String blockId;

    public AnalyticsParams(String psid, String pdt, String blockTitle, String blockId) {
        this.psid = psid;
        this.pdt = pdt;
        this.blockTitle = blockTitle;
        this.blockId = blockId;
    }

    public String getPsid() {
        return psid;
    }

    public String getPdt() {
        return pdt;
    }

    public void setPdt(String pdt) {
        this.pdt = pdt;
    }

    public String getBlockTitle() {
        return blockTitle;
    }

    public String getBlockId() {
        return blockId;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(psid);
        out.writeString(pdt);
        out.writeString(blockTitle);
        out.writeString(blockId);
    }

    public static final Parcelable.Creator<AnalyticsParams> CREATOR = new Parcelable.Creator<AnalyticsParams>() {

        @Override
        public AnalyticsParams createFromParcel(Parcel parcel) {
            // The four reads follow writeToParcel's order (psid, pdt, blockTitle, blockId);
            // adding, removing or reordering a field on one side without the other shifts every
            // later value into the wrong field.
            return new AnalyticsParams(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString());
        }

        @Override
        public AnalyticsParams[] newArray(int size) {
            return new AnalyticsParams[size];
        }
    };
}
