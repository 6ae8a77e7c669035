package com.garrilin.tcsgo.main;

/**
 * A banner of the pager at the top of the home screen (and of the tournament screen). Choosing it
 * opens its content like a row item.
 */
public class Banner {

    private int bannerId, contentTypeId, adType;
    private String description, path, destination, contentId, imaUrl;
    private boolean adsEnabled, adsEnabled2, allowed, connectionRestricted;

    public Banner(int bannerId, String description, String path, String destination, int contentTypeId, boolean adsEnabled, String contentId, String imaUrl, int adType, boolean adsEnabled2, boolean allowed, boolean connectionRestricted) {
        this.bannerId = bannerId;
        this.description = description;
        this.path = path;
        this.destination = destination;
        this.contentTypeId = contentTypeId;
        this.adsEnabled = adsEnabled;
        this.contentId = contentId;
        this.imaUrl = imaUrl;
        this.adType = adType;
        this.adsEnabled2 = adsEnabled2;
        this.allowed = allowed;
        this.connectionRestricted = connectionRestricted;
    }

    public String getPath() {
        return path;
    }

    /**
     * The content this banner points at: its id and, for links and channels, its destination URL.
     */
    public Content toContent() {
        return new Content(contentId, description, destination, path, contentTypeId, allowed, adsEnabled, imaUrl, adType, "", connectionRestricted);
    }
}
