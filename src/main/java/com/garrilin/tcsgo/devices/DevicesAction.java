package com.garrilin.tcsgo.devices;

/**
 * An action row of the devices list; the action key says what a click does.
 */
public class DevicesAction implements Comparable<DevicesAction> {

    private String label;
    private String action;
    private String value;

    public DevicesAction(String label, String action, String value) {
        this.label = label;
        this.action = action;
        this.value = value;
    }

    public String getAction() {
        return action;
    }

    @Override
    public int compareTo(DevicesAction o) {
        return label.compareTo(o.label);
    }
}
