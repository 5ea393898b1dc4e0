package com.garnolor.dqc.server.interfaces.to;

/**
 * Holds the generic HTTP details of a service: the location it is served at.
 */
public class GenericHttpServiceInfo implements IServiceDetailInfo {

    private String location;

    /**
     * Leaves the location null; the other constructor stores the location as given.
     */
    public GenericHttpServiceInfo() {
    }

    public GenericHttpServiceInfo(String location) {
        this.location = location;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
