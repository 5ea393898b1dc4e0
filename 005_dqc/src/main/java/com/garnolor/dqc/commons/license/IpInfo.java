/*
 * Pairs an address with its mask as raw byte arrays, stored and returned without checks or copies.
 */
package com.garnolor.dqc.commons.license;

public class IpInfo {
    private final byte[] ip;
    private final byte[] mask;

    public IpInfo(byte[] ip, byte[] mask) {
        this.ip = ip;
        this.mask = mask;
    }

    public byte[] getAddress() {
        return ip;
    }

    public byte[] getMask() {
        return mask;
    }
}
