package com.garrilin.tcsgo.devices;

import java.util.Date;

/**
 * A Smart TV linked to the account, as listed by api/devices/getMyDevices.
 */
public class TVDevice implements Comparable<TVDevice> {

    private String deviceId;
    private String deviceModel;
    private Date deviceDateAdded;
    private String deviceToken;
    private int deviceType;

    public TVDevice(String deviceId, String deviceModel, Date deviceDateAdded, String deviceToken, int deviceType) {
        this.deviceId = deviceId;
        this.deviceModel = deviceModel;
        this.deviceDateAdded = deviceDateAdded;
        this.deviceToken = deviceToken;
        this.deviceType = deviceType;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public Date getDeviceDateAdded() {
        return deviceDateAdded;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public int getDeviceType() {
        return deviceType;
    }

    @Override
    public int compareTo(TVDevice o) {
        return deviceDateAdded.compareTo(o.deviceDateAdded);
    }
}
