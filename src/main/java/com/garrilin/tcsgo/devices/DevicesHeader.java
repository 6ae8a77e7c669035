package com.garrilin.tcsgo.devices;

/**
 * A section header of the devices list.
 */
public class DevicesHeader implements Comparable<DevicesHeader> {

    private String label;
    private String subtitle;

    public DevicesHeader(String label, String subtitle) {
        this.label = label;
        this.subtitle = subtitle;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public int compareTo(DevicesHeader o) {
        return label.compareTo(o.label);
    }
}
