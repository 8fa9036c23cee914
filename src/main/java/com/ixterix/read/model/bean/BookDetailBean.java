/*
 * Collects a book's details through setters; the class declares no getters.
 */
package com.ixterix.read.model.bean;

/**
 * A book's details.
 */
public class BookDetailBean {

    private String _id;
    private String author;
    private String cover;
    private String title;
    private String updated;
    private String lastChapter;
    /**
     * Unset fields keep Java defaults: false here, 0 for latelyFollower and chaptersCount, null
     * for every String.
     */
    private boolean hasCp;
    private String longIntro;
    private int latelyFollower;
    /**
     * A String, unlike the two counts, so it is kept exactly as given rather than as a number.
     */
    private String retentionRatio;
    private int chaptersCount;

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public void setLastChapter(String lastChapter) {
        this.lastChapter = lastChapter;
    }

    public void setHasCp(boolean hasCp) {
        this.hasCp = hasCp;
    }

    public void setLongIntro(String longIntro) {
        this.longIntro = longIntro;
    }

    public void setLatelyFollower(int latelyFollower) {
        this.latelyFollower = latelyFollower;
    }

    public void setRetentionRatio(String retentionRatio) {
        this.retentionRatio = retentionRatio;
    }

    public void setChaptersCount(int chaptersCount) {
        this.chaptersCount = chaptersCount;
    }
}
