/*
 * Represents one news item as Gson reads it from JSON: identifiers, counters, source metadata, a
 * title, an image and a bookmark flag. The counters and the publish date are primitive ints and
 * the bookmark flag is a primitive boolean, so missing keys read as 0 or false, while missing
 * string fields stay null. The setters only overwrite values after parsing; the class performs no
 * computation of its own.
 */
package com.almevex.minerbox_android.models;

import com.google.gson.annotations.SerializedName;

public class News {

    /**
     * id comes from "_id" and newsId from "newsId". The two are stored separately, and nothing in
     * this class ties one to the other.
     */
    @SerializedName("_id")
    private String id;
    @SerializedName("newsId")
    private String newsId;
    @SerializedName("watched")
    private int watched;
    @SerializedName("liked")
    private int liked;
    @SerializedName("disliked")
    private int disliked;
    @SerializedName("userAction")
    private int userAction;
    @SerializedName("source")
    private String source;
    @SerializedName("lang")
    private String lang;
    @SerializedName("title")
    private String title;
    /**
     * pubDate is stored in an int with no conversion, so whatever value the payload sends must fit
     * in 32 bits.
     */
    @SerializedName("pubDate")
    private int publishDate;
    @SerializedName("image")
    private String image;
    @SerializedName("isBookmarked")
    private boolean isBookmarked;

    public int getDisliked() {
        return disliked;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getLang() {
        return lang;
    }

    public int getLiked() {
        return liked;
    }

    public String getNewsId() {
        return newsId;
    }

    public int getPublishDate() {
        return publishDate;
    }

    public String getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }

    public int getUserAction() {
        return userAction;
    }

    public int getWatched() {
        return watched;
    }

    public boolean isBookmarked() {
        return isBookmarked;
    }

    public void setBookmarked(boolean bookmarked) {
        isBookmarked = bookmarked;
    }

    public void setDisliked(int disliked) {
        this.disliked = disliked;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public void setPublishDate(int publishDate) {
        this.publishDate = publishDate;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserAction(int userAction) {
        this.userAction = userAction;
    }

    public void setWatched(int watched) {
        this.watched = watched;
    }

    /**
     * userAction and isBookmarked are left out of this text, so log output does not show them.
     */
    @Override
    public String toString() {
        return "News{" +
                "id='" + id + '\'' +
                ", newsId='" + newsId + '\'' +
                ", watched=" + watched +
                ", liked=" + liked +
                ", disliked=" + disliked +
                ", source='" + source + '\'' +
                ", lang='" + lang + '\'' +
                ", title='" + title + '\'' +
                ", publishDate=" + publishDate +
                ", image='" + image + '\'' +
                '}';
    }
}
