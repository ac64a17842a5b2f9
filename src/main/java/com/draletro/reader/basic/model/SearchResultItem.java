/*
 * Gson-mapped search hit whose JSON keys match the field names, plus two unannotated fields. Its
 * derived getters classify the hit: getContentFormat maps fileType to a number, and getDid and
 * getDt build an identifier and a source-format tag from that number and bookSource.
 */
package com.draletro.reader.basic.model;

import com.draletro.reader.basic.constant.BookFileSource;

import com.google.gson.annotations.SerializedName;

public class SearchResultItem {
    @SerializedName("name")
    public String name;

    @SerializedName("fileType")
    public String fileType;

    /**
     * Stays 0 when the JSON lacks bookSource, because the initializer runs when Gson creates the
     * object through the no-arg constructor.
     */
    @SerializedName("bookSource")
    public int bookSource = 0;

    @SerializedName("fileSize")
    public String fileSize;

    @SerializedName("detailUrl")
    public String detailUrl;

    @SerializedName("authorName")
    public String authorName;

    @SerializedName("source")
    public BookFileSource source;

    @SerializedName("blockId")
    public String blockId;

    @SerializedName("tagName")
    public String tagName;

    @SerializedName("recommendedPos")
    public int recommendedPos;

    @SerializedName("fileId")
    public String fileId;

    @SerializedName("bookId")
    public String bookId;

    @SerializedName("categoryName")
    public String categoryName;

    @SerializedName("desc")
    public String desc;

    @SerializedName("coverId")
    public String coverId;

    public String blockTitle = null;

    public String psid = null;

    /**
     * Get content format
     * @return 1 = Epub, 2 = text, 0 = other
     */
    public int getContentFormat() {
        // equalsIgnoreCase is false for a null fileType, so null falls through to 0, while "EPUB"
        // gives 1.
        if ("txt".equalsIgnoreCase(fileType)) {
            return 2;
        } else if ("epub".equalsIgnoreCase(fileType)) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Get identifier
     * @return book id for text, name for book source 2, otherwise file id
     */
    public String getDid() {
        // Text format is tested first, so fileType "txt" returns bookId even when bookSource is 2.
        if (2 == getContentFormat()) {
            return bookId;
        } else if (2 == bookSource) {
            return name;
        } else {
            return fileId;
        }
    }

    /**
     * Get source and format tag, e.g. "own-epub"
     * @return source and format tag
     */
    public String getDt() {
        // Unlike RankingBook.dt(), source 3 maps to "ugc" here; for example bookSource 3 with
        // fileType "pdf" gives "ugc-unknow".
        String source = 1 == bookSource ? "own" : (3 == bookSource ? "ugc" : "third");
        String format = 2 == getContentFormat() ? "-txt" : (1 == getContentFormat() ? "-epub" : "-unknow");
        return source + format;
    }

    @Override
    public String toString() {
        // Lists every field, including blockTitle and psid, quoting the text ones.
        return "SearchResultItem{" +
                "name='" + name + '\'' +
                ", fileType='" + fileType + '\'' +
                ", bookSource=" + bookSource +
                ", fileSize='" + fileSize + '\'' +
                ", detailUrl='" + detailUrl + '\'' +
                ", authorName='" + authorName + '\'' +
                ", source=" + source +
                ", blockId='" + blockId + '\'' +
                ", tagName='" + tagName + '\'' +
                ", recommendedPos=" + recommendedPos +
                ", fileId='" + fileId + '\'' +
                ", bookId='" + bookId + '\'' +
                ", categoryName='" + categoryName + '\'' +
                ", desc='" + desc + '\'' +
                ", coverId='" + coverId + '\'' +
                ", blockTitle='" + blockTitle + '\'' +
                ", psid='" + psid + '\'' +
                '}';
    }
}
