/*
 * Plain holder for an automatically bought book's id, name, author and image, each kept as a
 * String and reached only through its getter and setter; fields stay null until their setters run.
 */
package com.ixterix.read.bean;

/**
 * A book that is bought automatically.
 */
public class AutoBuyBean {

    private String bookid;
    private String name;
    private String author;
    private String image;

    public String getBookid() {
        return bookid;
    }

    public void setBookid(String bookid) {
        this.bookid = bookid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
