package com.garrilin.tcsgo.devices;

/**
 * A plain text row of the devices list.
 */
public class DevicesText implements Comparable<DevicesText> {

    private String text;

    public DevicesText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public int compareTo(DevicesText o) {
        return text.compareTo(o.text);
    }
}
