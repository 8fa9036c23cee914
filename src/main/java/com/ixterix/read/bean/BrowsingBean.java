/*
 * Holds one browsed book's name, author, image, update time and shelf flag, all as Strings set and
 * read through getters and setters.
 */
package com.ixterix.read.bean;

/**
 * A browsed book and whether it is on the shelf (addShelf "0": not yet).
 */
public class BrowsingBean {

    private String name;
    private String author;
    private String image;
    /**
     * Kept as the text given; no parsing happens here.
     */
    private String updatedAt;
    /**
     * Null until set, which is not the same as "0".
     */
    private String addShelf;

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

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getAddShelf() {
        return addShelf;
    }

    public void setAddShelf(String addShelf) {
        this.addShelf = addShelf;
    }
}
