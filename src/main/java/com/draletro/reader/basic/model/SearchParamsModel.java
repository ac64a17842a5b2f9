/*
 * Mutable, Serializable bag of search and book-opening parameters, each field reached through a
 * plain getter and setter with no validation and no rules between fields. Every field starts at
 * the Java default except blockId and source, which start as the empty string. toString lists all
 * eighteen fields, quoting the text ones.
 */
package com.draletro.reader.basic.model;

import com.draletro.reader.basic.constant.BookFileSource;

import java.io.Serializable;

/**
 * Being Serializable, every field type here, BookFileSource included, takes part in Java
 * serialization; with no serialVersionUID declared, the JVM derives one from the class shape, so
 * changing fields can make earlier serialized forms unreadable.
 */
public class SearchParamsModel implements Serializable {

    private int searchType;

    private String searchName;

    private String blockTitle;

    /**
     * Starts as the empty string rather than null, so a read before any set returns ""; setBlockId
     * can still store null.
     */
    private String blockId = "";

    private String coverPicUrl;

    /**
     * Held as text here, while SearchResultItem keeps bookSource as an int.
     */
    private String bookSource;

    private String url;

    private String searchKey;

    private String nextAction;

    private BookFileSource fileSource;

    /**
     * Also defaults to the empty string, and setSource accepts null in its place.
     */
    private String source = "";

    private String searchAuthor;

    private String fileId;

    private String bookId;

    private String psid;

    private String fileType;

    private String openedThirdUrl;

    /**
     * Defaults to false and is exposed as getFromDetail and setFromDetail rather than through an
     * is-prefixed getter.
     */
    private boolean isFromDetail;

    public String getBlockId() {
        return blockId;
    }

    public String getBlockTitle() {
        return blockTitle;
    }

    public String getBookId() {
        return bookId;
    }

    public String getBookSource() {
        return bookSource;
    }

    public String getCoverPicUrl() {
        return coverPicUrl;
    }

    public String getFileId() {
        return fileId;
    }

    public BookFileSource getFileSource() {
        return fileSource;
    }

    public String getFileType() {
        return fileType;
    }

    public boolean getFromDetail() {
        return isFromDetail;
    }

    public String getNextAction() {
        return nextAction;
    }

    public String getOpenedThirdUrl() {
        return openedThirdUrl;
    }

    public String getPsid() {
        return psid;
    }

    public String getSearchAuthor() {
        return searchAuthor;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public String getSearchName() {
        return searchName;
    }

    public int getSearchType() {
        return searchType;
    }

    public String getSource() {
        return source;
    }

    public String getUrl() {
        return url;
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public void setBlockTitle(String blockTitle) {
        this.blockTitle = blockTitle;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setBookSource(String bookSource) {
        this.bookSource = bookSource;
    }

    public void setCoverPicUrl(String coverPicUrl) {
        this.coverPicUrl = coverPicUrl;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileSource(BookFileSource fileSource) {
        this.fileSource = fileSource;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setFromDetail(boolean fromer) {
        isFromDetail = fromer;
    }

    public void setNextAction(String nextAction) {
        this.nextAction = nextAction;
    }

    public void setOpenedThirdUrl(String openedThirdUrl) {
        this.openedThirdUrl = openedThirdUrl;
    }

    public void setPsid(String psid) {
        this.psid = psid;
    }

    public void setSearchAuthor(String searchAuthor) {
        this.searchAuthor = searchAuthor;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public void setSearchName(String searchName) {
        this.searchName = searchName;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Null text fields print as 'null' in quotes, so an unset field and the literal text null
        // look the same in the output.
        return "SearchParamsModel{" +
                "searchType=" + searchType +
                ", searchName='" + searchName + '\'' +
                ", blockTitle='" + blockTitle + '\'' +
                ", blockId='" + blockId + '\'' +
                ", coverPicUrl='" + coverPicUrl + '\'' +
                ", bookSource='" + bookSource + '\'' +
                ", url='" + url + '\'' +
                ", searchKey='" + searchKey + '\'' +
                ", nextAction='" + nextAction + '\'' +
                ", fileSource=" + fileSource +
                ", source='" + source + '\'' +
                ", searchAuthor='" + searchAuthor + '\'' +
                ", fileId='" + fileId + '\'' +
                ", bookId='" + bookId + '\'' +
                ", psid='" + psid + '\'' +
                ", fileType='" + fileType + '\'' +
                ", openedThirdUrl='" + openedThirdUrl + '\'' +
                ", isFromDetail=" + isFromDetail +
                '}';
    }
}
