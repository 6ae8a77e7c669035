/*
 * Holds one channel of the guide: its id, name, thumbnail and list of programs. Grid builds one
 * per channel of the fetched reply and draws each as a thumbnail beside a row tagged with the id.
 */
package com.garrilin.tcsgo.guide;

import java.util.ArrayList;

public class ChannelGuide {
    private String id, channelName;
    private String channelThumb;
    private ArrayList<GridItem> items;

    /**
     * Stores the given list itself, not a copy, so later changes to that list show through
     * getItems.
     */
    public ChannelGuide(String id, String channelName, ArrayList<GridItem> items, String channelThumb) {
        this.id = id;
        this.channelName = channelName;
        this.items = items;
        this.channelThumb = channelThumb;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public ArrayList<GridItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<GridItem> items) {
        this.items = items;
    }

    public String getChannelThumb() {
        return channelThumb;
    }

    public void setChannelThumb(String channelThumb) {
        this.channelThumb = channelThumb;
    }
}
