// Stand-in for the Yuewen reader base model (no registry serves it): a chapter with its name.
package com.yuewen.readbase.model;

public class Chapter {
    private String chapterName;

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }
}
