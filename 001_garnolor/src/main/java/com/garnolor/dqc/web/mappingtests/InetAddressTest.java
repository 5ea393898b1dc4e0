/*
 * Matches a web request when its remote address agrees with a configured address under a mask. The
 * address and mask setters resolve strings through InetAddress.getByName. init fills in a default
 * mask when none was set. matches hands the raw bytes of all three addresses to
 * IpUtil.checkAddress.
 */
package com.garnolor.dqc.web.mappingtests;

import com.garnolor.dqc.commons.annotations.Implementation;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.util.IpUtil;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.web.IMappingTest;
import com.garnolor.dqc.web.IWebRequest;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Compares host's address with the defined one.
 * <p>
 * Request:
 * <pre>
 *     &lt;web:request urlPattern="..."&gt;
 *         &lt;mappingTest handler="inetAddress" address="203.0.113.4" mask="255.255.0.0"/&gt;
 *         …
 *     &lt;/web:request&gt;
 * </pre>
 *
 */

@Implementation(IMappingTest.class)
@Deprecated
public class InetAddressTest implements IMappingTest {
    private InetAddress address;
    private InetAddress mask;

    /**
     * @return the address
     */
    public String getAddress() {
        return address == null ? null : address.getHostAddress();
    }

    /**
     * @param address the address to set
     */
    public void setAddress(String address) {
        try {
            // On UnknownHostException the stack trace is printed and the field keeps its previous
            // value, so an unresolved address stays null and matches then returns false.
            this.address = InetAddress.getByName(address);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return the mask
     */
    public String getMask() {
        return mask == null ? null : mask.getHostAddress();
    }

    /**
     * @param mask the mask to set
     */
    public void setMask(String mask) {
        try {
            this.mask = InetAddress.getByName(mask);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
    }

    public void init(IServerConfig serverConfig, ILogger logger) {
        if (mask == null) {
            // The mask family follows the address: an IPv6 address gets a 16-byte mask with every
            // bit set, and anything else, including a null address, gets the 4-byte IPv4 form.
            if (address instanceof Inet6Address)
                setMask("FFFF:FFFF:FFFF:FFFF:FFFF:FFFF:FFFF:FFFF");
            else
                setMask("255.255.255.255");
        }
    }

    /**
     * Test if matches.
     */
    @Override
    public boolean matches(IWebRequest request) {
        if (address == null) {
            return false;
        }
        InetAddress requestAddress = request.getRemoteAddress();
        if (requestAddress == null)
            return false;
        // Needs init to have run first, because mask is read here without a null check.
        return IpUtil.checkAddress(requestAddress.getAddress(), address.getAddress(), mask.getAddress());
    }
}
