/*
 * A bookmark record for one page, holding an optional thumbnail path, a free-form extras string
 * and the day it was created. Its public fields are what Gson writes to and reads from preferences
 * in FileInfo.
 */
package veltadex.testpluginapplication.model;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Bookmark {
    public int page;
    public String extras;
    public String date;// 添加书签的日期
    public String compressPicPath; //书签缩略图存放路径

    public Bookmark(int page) {
        // Chains to the full constructor with an empty thumbnail path and empty extras.
        this(page,"");
    }

    public Bookmark(int page, String compressPicPath) {
        this(page,compressPicPath,"");
    }

    public Bookmark(int page, String compressPicPath, String extras) {
        this.page = page;
        this.extras = extras;
        this.compressPicPath = compressPicPath;
        // Stamped once at construction as yyyy-MM-dd in the default time zone. A bookmark read
        // back from JSON keeps its stored value instead.
        date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    public String getCompressPicPath() {
        return compressPicPath;
    }

    public String getDate() {
        return date;
    }

    public String getExtras() {
        return extras;
    }

    public int getPage() {
        return page;
    }

    public void setCompressPicPath(String compressPicPath) {
        this.compressPicPath = compressPicPath;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
