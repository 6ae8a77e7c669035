package com.garrilin.tcsgo.devices;

/**
 * A mobile device signed in to the account, as listed by api/devices/getMyDevices.
 */
public class DevicesMobile implements Comparable<DevicesMobile> {

    private String token;
    private String deviceId;
    private int userId;
    private String model;
    private String app;
    private String lastUpdate;
    private String name;

    public DevicesMobile(String token, String deviceId, int userId, String model, String app, String lastUpdate, String name) {
        this.token = token;
        this.deviceId = deviceId;
        this.userId = userId;
        this.model = model;
        this.app = app;
        this.lastUpdate = lastUpdate;
        this.name = name;
    }

    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }

    public String getModel() {
        return model;
    }

    public String getApp() {
        return app;
    }

    @Override
    public int compareTo(DevicesMobile o) {
        return lastUpdate.compareTo(o.lastUpdate);
    }
}
