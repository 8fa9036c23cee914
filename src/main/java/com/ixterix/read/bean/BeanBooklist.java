/*
 * Carries one book of a rank list, all eight values as Strings, from construction to
 * RankingAdapter, which shows name, author, introduce, category and word count as text, loads
 * image as the cover and turns over into 连载 or 完结.
 */
package com.ixterix.read.bean;

/**
 * A book of a rank list.
 */
public class BeanBooklist {

    private String image;
    private String name;
    private String bookid;
    private String introduce;
    private String categoryStr;
    private String author;
    private String wordCount;
    /**
     * A null here is shown as finished by RankingAdapter, like every value but "0".
     */
    private String over;

    /**
     * Every parameter is a String, so the compiler can't catch swapped arguments; keep the order
     * image, name, bookid, introduce, categoryStr, author, wordCount, over.
     */
    public BeanBooklist(String image, String name, String bookid, String introduce, String categoryStr,
                        String author, String wordCount, String over) {
        this.image = image;
        this.name = name;
        this.bookid = bookid;
        this.introduce = introduce;
        this.categoryStr = categoryStr;
        this.author = author;
        this.wordCount = wordCount;
        this.over = over;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBookid() {
        return bookid;
    }

    public void setBookid(String bookid) {
        this.bookid = bookid;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getCategoryStr() {
        return categoryStr;
    }

    public void setCategoryStr(String categoryStr) {
        this.categoryStr = categoryStr;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getWordCount() {
        return wordCount;
    }

    public void setWordCount(String wordCount) {
        this.wordCount = wordCount;
    }

    public String getOver() {
        return over;
    }

    public void setOver(String over) {
        this.over = over;
    }
}
