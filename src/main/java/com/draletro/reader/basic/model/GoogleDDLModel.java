/*
 * Plain holder of three public strings, bookId, campaignId and pageUri, all starting null.
 */
package com.draletro.reader.basic.model;

public class GoogleDDLModel {

    public String bookId;

    public String campaignId;

    public String pageUri;

}
