/*
 * Holds one news item parsed by Gson, mapping JSON keys to fields and renaming some of them: "_id"
 * becomes newsId, "lang" becomes language and "pubDate" becomes date. Each accessor reads or
 * writes one field directly, and toString prints every field.
 */
package com.almevex.minerbox_android.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SelectedNewsData {
    @SerializedName("_id")
    private String newsId;

    @SerializedName("source")
    private String source;

    @SerializedName("lang")
    private String language;

    /**
     * Stored as a Java int, so a "pubDate" value outside int range or with a fractional part makes
     * Gson parsing fail, while a missing key leaves it at 0.
     */
    @SerializedName("pubDate")
    private int date;

    @SerializedName("title")
    private String title;

    @SerializedName("creator")
    private String creator;

    @SerializedName("link")
    private String link;

    /**
     * Gson builds an ArrayList for this declared type, and a missing key leaves the field null
     * rather than an empty list.
     */
    @SerializedName("categories")
    private ArrayList<String> categories;

    @SerializedName("image")
    private String image;

    @SerializedName("content")
    private String content;

    /**
     * Returns the stored list itself, so a caller's edits change this object's categories.
     */
    public ArrayList<String> getCategories() {
        return categories;
    }

    public String getContent() {
        return content;
    }

    public String getCreator() {
        return creator;
    }

    public int getDate() {
        return date;
    }

    public String getImage() {
        return image;
    }

    public String getLanguage() {
        return language;
    }

    public String getLink() {
        return link;
    }

    public String getNewsId() {
        return newsId;
    }

    public String getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }

    public void setCategories(ArrayList<String> categories) {
        this.categories = categories;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Includes the full content text, so the result can be as long as the article body.
     */
    @Override
    public String toString() {
        return "SelectedNewsData{" +
                "newsId='" + newsId + '\'' +
                ", source='" + source + '\'' +
                ", language='" + language + '\'' +
                ", date=" + date +
                ", title='" + title + '\'' +
                ", creator='" + creator + '\'' +
                ", link='" + link + '\'' +
                ", categories=" + categories +
                ", image='" + image + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
