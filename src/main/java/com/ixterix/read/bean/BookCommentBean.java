/*
 * Holds one book comment with every value kept as a String, counts and flags included, so callers
 * parse or compare them themselves. Each field has a getter and a setter, except bookName, which
 * has only a setter.
 */
package com.ixterix.read.bean;

/**
 * A comment on a book, as the comment list sends it.
 */
public class BookCommentBean {

    /**
     * Fields stay null until set, so any getter may return null for a value that was never filled
     * in.
     */
    private String id;
    private String nickName;
    private String bookName;
    private String content;
    /**
     * Kept as text; nothing here parses it into a date.
     */
    private String createdAtStr;
    private String headImgurl;
    private String isLiked;
    private String liked;
    /**
     * Text as well; numeric use needs parsing, and parsing fails on null or non-digits.
     */
    private String score;
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatedAtStr() {
        return createdAtStr;
    }

    public void setCreatedAtStr(String createdAtStr) {
        this.createdAtStr = createdAtStr;
    }

    public String getHeadImgurl() {
        return headImgurl;
    }

    public void setHeadImgurl(String headImgurl) {
        this.headImgurl = headImgurl;
    }

    public String getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(String isLiked) {
        this.isLiked = isLiked;
    }

    public String getLiked() {
        return liked;
    }

    public void setLiked(String liked) {
        this.liked = liked;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
