/*
 * Matches an HTTP request when the client address, compared with a configured address under a bit
 * mask, passes IpUtil.checkAddress. The setters take strings. The mask is resolved as soon as it
 * is set, but the address is resolved only in validate, which also fills in a default mask.
 * matches therefore relies on validate having run first. It answers false when the client address
 * cannot be resolved.
 */
package com.garnolor.server.http.conditions;

import com.garnolor.dqc.commons.annotations.Implementation;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.util.IpUtil;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.server.http.IFilterChainCondition;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.servlet.http.HttpServletRequest;

/**
 * Condition testing if the request was initiated from address defined by a mask on given address.
 */
@Implementation(IFilterChainCondition.class)
public class InetAddressCondition implements IFilterChainCondition, IValidatedConfigElement {

    /**
     * Msg code: No address was declared.
     */
    public static final String ADDRESS_EMPTY = "inetAddressCondition.address.empty";
    /**
     * Msg code: Invalid address.
     */
    public static final String ADDRESS_ERROR = "inetAddressCondition.address.error";

    /**
     * Raw configured text, kept as given so getAddress returns it unchanged and validation
     * messages can quote it.
     */
    private String addr;

    /**
     * Resolved form of addr, assigned only inside validate.
     */
    private InetAddress address;

    /**
     * Resolved when setMask is called; if resolution fails, the previous value stays.
     */
    private InetAddress mask;


    @Required
    public String getAddress() {
        return addr;
    }

    public void setAddress(final String address) {
        this.addr = address;
    }

    public String getMask() {
        return mask == null ? null : mask.getHostAddress();
    }

    public void setMask(final String mask) {
        try {
            // InetAddress.getByName accepts both IP literals and host names, so a host name here
            // causes a name lookup.
            this.mask = InetAddress.getByName(mask);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        if (addr == null) {
            ctx.addMessage(Severity.ERROR, ADDRESS_EMPTY, null, path.addProperty("address"));
        } else {
            try {
                this.address = InetAddress.getByName(addr);
                // With no configured mask, an all-ones mask of the address's own family is
                // installed (4 bytes for IPv4, 16 for IPv6), so the mask bytes have the same
                // length as the address bytes.
                if (mask == null) { // create default
                    if (address instanceof Inet6Address) {
                        setMask("FFFF:FFFF:FFFF:FFFF:FFFF:FFFF:FFFF:FFFF");
                    } else {
                        setMask("255.255.255.255");
                    }
                }
            } catch (UnknownHostException e) {
                // The error carries the address text and the resolver's message; address keeps its
                // earlier value.
                ctx.addMessage(Severity.ERROR, ADDRESS_ERROR, new Object[] { addr, e.getMessage() }, path.addProperty("address"));
            }
        }
    }

    @Override
    public boolean matches(final HttpServletRequest request) {
        try {
            final String remoteAddr = request.getRemoteAddr();
            // getRemoteAddr yields an IP literal, so this parses it rather than looking up a name.
            final InetAddress requestAddress = InetAddress.getByName(remoteAddr);
            if (requestAddress == null) {
                return false;
            }
            // The raw byte arrays of the client address, the configured address and the mask are
            // handed to IpUtil.checkAddress.
            return IpUtil.checkAddress(requestAddress.getAddress(), this.address.getAddress(), this.mask.getAddress());
        } catch (UnknownHostException e) {
            // nothing we can do.
            return false;
        }
    }

    @Override
    public String toString() {
        // mask prints through InetAddress.toString, which gives the host-name/literal form,
        // whereas getMask returns only the literal.
        return "InetAddressCondition{" +
                "addr='" + addr + '\'' +
                ", mask=" + mask +
                '}';
    }
}
