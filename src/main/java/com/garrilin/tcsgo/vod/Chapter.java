package com.garrilin.tcsgo.vod;

import java.io.Serializable;
import java.util.Date;

/**
 * One chapter of a VOD content, as VodActivity reads it from api/vod/getvod2. It travels to the
 * players as the "Chapter" extra.
 */
public class Chapter implements Serializable
{
    private int id, index, length, type, adType;
    private String title, path, thumb, description, mainTitle, imaUrl, relatedUrl;
    private Date pubDate;
    private boolean ads, premium;

    /**
     * mainTitle is the id of the content the chapter belongs to; the player reports progress
     * under it.
     */
    public Chapter(int id, int index, String title, String path, String thumb, String description,
                   int length, String mainTitle, Date pubDate, int type, int adType, String imaUrl,
                   boolean ads, boolean premium, String relatedUrl)
    {
        this.id = id;
        this.index = index;
        this.title = title;
        this.path = path;
        this.thumb = thumb;
        this.description = description;
        this.length = length;
        this.mainTitle = mainTitle;
        this.pubDate = pubDate;
        this.type = type;
        this.adType = adType;
        this.imaUrl = imaUrl;
        this.ads = ads;
        this.premium = premium;
        this.relatedUrl = relatedUrl;
    }

    public int getId() { return id; }

    public int getIndex() { return index; }

    public String getTitle() { return title; }

    public String getPath() { return path; }

    public String getThumb() { return thumb; }

    public String getDescription() { return description; }

    public int getLength() { return length; }

    public String getMainTitle() { return mainTitle; }

    public int getAdType() { return adType; }

    public String getImaUrl() { return imaUrl; }

    public boolean getAds() { return ads; }

    public boolean getPremium() { return premium; }

    public String getRelatedUrl() { return relatedUrl; }
}
