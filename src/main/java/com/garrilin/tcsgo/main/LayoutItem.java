package com.garrilin.tcsgo.main;

/**
 * A wide banner row of the home list. Choosing it opens the content it points at (target).
 */
public class LayoutItem implements Comparable<LayoutItem> {

    private String id, name, target, thumb;
    private int type;
    private boolean ads;

    public LayoutItem(String id, String name, String target, String thumb, int type, boolean ads) {
        this.id = id;
        this.name = name;
        this.target = target;
        this.thumb = thumb;
        this.type = type;
        this.ads = ads;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTarget() {
        return target;
    }

    public String getThumb() {
        return thumb;
    }

    public int getType() {
        return type;
    }

    public boolean getAds() {
        return ads;
    }

    @Override
    public int compareTo(LayoutItem o) {
        return name.compareTo(o.name);
    }
}
