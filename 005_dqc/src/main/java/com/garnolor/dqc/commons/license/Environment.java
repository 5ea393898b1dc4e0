/*
 * Holds the host facts that a licence can be checked against: processor count, cluster execution
 * limit, systems, IP address and mask, MAC addresses and user name. Each value is set once in the
 * constructor and only read back through the getters. The arrays are stored and returned as the
 * same references the caller passed in, so a change made through one holder is seen by all.
 */
package com.garnolor.dqc.commons.license;

public class Environment {
    private final int processors;
    private final int clusterExecLimit;
    private final String[] systems;
    private final byte ip[];
    private final byte ipMask[];
    private final byte macAddresses[][];
    private final String username;


    public Environment(int processors, int clusterExecLimit, String[] systems, byte[] ip, byte[] ipMask, byte[][] macAddresses, String username) {
        this.processors = processors;
        this.clusterExecLimit = clusterExecLimit;
        this.systems = systems;
        this.ip = ip;
        this.ipMask = ipMask;
        this.macAddresses = macAddresses;
        this.username = username;
    }

    public int getProcessors() {
        return processors;
    }

    public int getClusterExecLimit() {
        return clusterExecLimit;
    }

    public String[] getSystems() {
        return systems;
    }

    public byte[] getIpAddress() {
        return ip;
    }

    public byte[] getIpMask() {
        return ipMask;
    }

    public byte[][] getMacAddresses() {
        return macAddresses;
    }

    public String getUsername() {
        return username;
    }


}
