package com.justanothertry.bitcoinminer.model;

/**
 * One result of the ranking server, filled by Gson from its JSON
 */
public final class Top100 {
    private long id;
    private String deviceModel;
    private float hashrate;

    public long getId() {
        return id;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public float getHashrate() {
        return hashrate;
    }
}
