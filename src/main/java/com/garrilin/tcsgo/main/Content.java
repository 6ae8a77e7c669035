package com.garrilin.tcsgo.main;

import java.io.Serializable;

/**
 * One content of the home screen (a channel, a video, a poll, a tournament, a link...). Its type
 * decides which screen opens it (see MainActivity.openContent).
 */
public class Content implements Serializable {

    private String id, title, url, thumb, imaUrl, relatedUrl;
    private int type, adType;
    private boolean allowed, ads, connectionRestricted;

    public Content(String id, String title, String url, String thumb, int type, boolean allowed, boolean ads, String imaUrl, int adType) {
        this(id, title, url, thumb, type, allowed, ads, imaUrl, adType, "", false);
    }

    public Content(String id, String title, String url, String thumb, int type, boolean allowed, boolean ads, String imaUrl, int adType, String relatedUrl, boolean connectionRestricted) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.thumb = thumb;
        this.type = type;
        this.allowed = allowed;
        this.ads = ads;
        this.imaUrl = imaUrl;
        this.adType = adType;
        this.relatedUrl = relatedUrl;
        this.connectionRestricted = connectionRestricted;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getThumb() {
        return thumb;
    }

    public int getType() {
        return type;
    }

    public Boolean getAds() {
        return ads;
    }

    public String getImaUrl() {
        return imaUrl;
    }

    public int getAdType() {
        return adType;
    }

    public String getRelatedUrl() {
        return relatedUrl;
    }

    public boolean isConnectionRestricted() {
        return connectionRestricted;
    }
}
