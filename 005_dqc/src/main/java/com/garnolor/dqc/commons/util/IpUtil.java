package com.garnolor.dqc.commons.util;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;

/**
 * Utilities around IP addresses.
 *
 */
public class IpUtil {
	/**
	 * Default IP mask for IPv4 address.
	 */
	public static final String IP_MASK_DEFAULT_IPV4 = "255.255.255.255";

	/**
	 * Default IP mask for IPv6 address.
	 */
	public static final String IP_MASK_DEFAULT_IPV6 = "FFFF:FFFF:FFFF:FFFF:FFFF:FFFF:FFFF:FFFF";

	/**
	 * Convert an IP address to a byte array. Returns null if the address can't be
	 * parsed.
	 * 
	 * @param addr
	 *            IP address string
	 * @return byte[] IP bytes, null if unparsable
	 */
	public static byte[] getIpAddress(String addr) {

		try {
			// Also accepts host names, which may trigger a DNS lookup.
			return InetAddress.getByName(addr).getAddress();
		}
		catch (UnknownHostException e) {
			return null;
		}
	}

	/**
	 * Convert a string to a MAC address byte array
	 * 
	 * @param addr
	 *            String
	 * @return byte[]
	 */
	public static byte[] getMacAddress(String addr) {

		// Check if the address has been specified
		if (addr == null) {
			return null;
		}

		// Check if the address uses colons or hyphens to seperate the sections
		char splitter = '-';

		// Hyphen is the default; colons are used only if the string has no hyphen.
		if (addr.indexOf(':') >= 0 && addr.indexOf('-') < 0) {
			splitter = ':';
		}

		// Split the address into its sections
		String[] parts = StringUtil.split(addr.toUpperCase(), splitter);
		AssertUtil.assertEquals(6, parts.length, "MAC address has an invalid format");

		// Convert the address to a byte array
		byte[] mac = new byte[parts.length];

		for (int i = 0; i < parts.length; i++) {
			char c0 = parts[i].charAt(0);
			char c1 = parts[i].charAt(1);

			// Each part must have at least two hex digits; a shorter part throws and extra
			// characters are ignored. Letters are upper-cased beforehand, so 'a'..'f' parse too.
			byte b = (byte) ((('A' <= c0 ? 10 + c0 - 65 : c0 - 48) << 4));
			b |= ((byte) (('A' <= c1 ? 10 + c1 - 65 : c1 - 48) & 0x0F));

			mac[i] = b;
		}

		return mac;
	}

	/**
	 * Convert byte array mac address to string as expected by
	 * {@link #getMacAddress(String)}.
	 * 
	 * @param mac
	 *            mac address byte array
	 * @return string mac address
	 */
	public static String getMacAddress(final byte[] mac) {

		StringBuilder fsb = new StringBuilder();

		for (int i = 0; i < mac.length; ++i) {
			if (i > 0) {
				fsb.append('-');
			}

			fsb.append(StringUtil.toHex(mac, i, 1));
		}
		return fsb.toString();
	}

	/**
	 * Checks if the specified addresses do match for given mask.
	 * 
	 * @param address1
	 *            byte array representing IP address
	 * @param address2
	 *            byte array representing IP address
	 * @param mask
	 *            IP address mask
	 * @return true if matches, false otherwise
	 */
	public static boolean checkAddress(byte[] address1, byte[] address2, byte[] mask) {

		byte[] addr1 = null;
		byte[] addr2 = null;

		// The mask length decides the family, and both addresses are converted to it, so an IPv4
		// address can be compared under an IPv6 mask and the reverse.
		if (mask.length == 16) {

			addr1 = getInet6Address(address1);
			addr2 = getInet6Address(address2);

		}
		else if (mask.length == 4) {

			addr1 = getInet4Address(address1);
			addr2 = getInet4Address(address2);

		}
		else {
			return false; // invalid mask not part of valid address(16b or 4b)
		}

		if (addr1 == null || addr2 == null) {
			return false;
		}

		for (int i = 0; i < mask.length; i++) {

			if ((addr1[i] & mask[i]) != (addr2[i] & mask[i])) {
				return false;
			}

		}

		return true;
	}

	/**
	 * Transform given IP address to IPv6 address, if needed.
	 * 
	 * @param addr
	 *            IP address byte array
	 * @return IPv6 byte array representing address
	 */
	public static byte[] getInet6Address(byte[] addr) {

		if (addr.length == 16) {

			return addr;
		}
		else if (addr.length == 4) {

			byte[] dest = new byte[16];
			Arrays.fill(dest, (byte) 0);

			if (addr[0] == 127 && addr[1] == 0 && addr[2] == 0 && addr[3] == 1) {
				dest[15] = 1;
			}
			else {
				System.arraycopy(addr, 0, dest, 12, 4);
			}
			return dest;
		}

		return null;
	}

	/**
	 * Transform given address bytes to IPv4 representation(if needed).
	 * 
	 * @param addr
	 *            byte array representing the address
	 * @return IPv4 representation if possible, null otherwise
	 */
	public static byte[] getInet4Address(byte[] addr) {

		if (addr.length == 4) {

			return addr;
		}
		else if (addr.length == 16) {

			// test if IPv6 address is a IPv4 one
			if (addr[0] == (byte) -2 && addr[1] == (byte) -128) {

				if (testZeros(addr, 2, 10)) {

					if (addr[10] == 0 && addr[11] == 0) {
						return getLast4Bytes(addr);
					}
					else if (addr[10] == 94 && addr[11] == (byte) -2) {
						return getLast4Bytes(addr);
					}
				}
			}
			else if (addr[0] == 32 && addr[1] == 2) {

				if (testZeros(addr, 2, 12)) {
					return getLast4Bytes(addr);
				}
			}
			else if (testZeros(addr, 0, 10)) {

				// check if is it IPv4 mapped or compatible IPv6 address
				if (addr[10] == 0 && addr[11] == 0) {

					// ::1 is treated as IPv4 loopback.
					if (addr[12] == 0 && addr[13] == 0 && addr[14] == 0 && addr[15] == 1) {
						return new byte[] { 127, 0, 0, 1 };
					}
					else {

						return getLast4Bytes(addr);
					}
				}
				else if (addr[10] == (byte) 255 && addr[11] == (byte) 255) {
					return getLast4Bytes(addr);
				}
			}
		}

		return null;
	}

	/**
	 * Check if the bytes on specified positions are 0.
	 * 
	 * @param address
	 *            byte array representing address
	 * @param from
	 *            start position
	 * @param to
	 *            end position
	 * @return true if all bytes are zero
	 */
	private static boolean testZeros(byte[] address, int from, int to) {

		for (int i = from; i < to; i++) {

			if (address[i] != 0) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Gets last 4 bytes from specified IPv6 address representation and copy them to
	 * new IPv4 address array.
	 * 
	 * @param address
	 *            source array
	 * @return last 4 bytes as new IPv4 address
	 */
	private static byte[] getLast4Bytes(byte[] address) {

		byte[] dest = new byte[4];
		System.arraycopy(address, 12, dest, 0, 4);

		return dest;
	}

	/**
	 * Get an IP address for its hexa decimal form or ddd.ddd.ddd.ddd
	 * @param ip IP address bytes
	 * @return string form of the address
	 */
	public static String getIpAsString(final byte[] ip) {

		AssertUtil.assertTrue(ip != null && ip.length > 0, "CODE: unexpected IP address form");
		final StringBuffer sb = new StringBuffer();
		// More than four bytes are printed as hex groups without zero compression; an odd trailing
		// byte is dropped.
		if (ip.length > 4) {
			for (int i = 0; i < ip.length / 2; i++) {
				final int hi = ip[2 * i] & 0xFF;
				final int low = ip[2 * i + 1] & 0xFF;
				final String s = Integer.toHexString(hi << 8 | low);
				sb.append(s);
				sb.append(":");
			}
		}
		else {
			for (int i = 0; i < ip.length; i++) {
				sb.append(ip[i] & 0xFF).append(".");
			}
		}
		// Safe because the assertion ensures at least one separator was appended.
		sb.setLength(sb.length() - 1); // remove last char '.' or ':'

		return sb.toString();
	}

	/**
	 * Default IP mask for specified ip.
	 * 
	 * @param ip array
	 * @return ip default(four 255 or 16 FF)
	 */
	public static String getDefaultIpMask(final byte[] ip) {
	    return ip.length == 4 ? IP_MASK_DEFAULT_IPV4 : IP_MASK_DEFAULT_IPV6;
	}

	/**
	 * Compare two IP addresses and their masks for equality.
	 * 
	 * @param ip1
	 *            first IP address in byte array
	 * @param mask1
	 *            first IP address mask in byte array
	 * @param ip2
	 *            second IP address in byte array
	 * @param mask2
	 *            second IP address mask in byte array
	 * @return true if both the addresses and the masks are equal
	 */
	public static boolean ipEquals(byte[] ip1, byte[] mask1, byte[] ip2, byte[] mask2) {

		byte[] addr1 = null;
		byte[] addr2 = null;

		int len = 0;
		// If either address is IPv6, both are compared as IPv6. The masks are not converted and
		// must be at least len bytes long.
		if (ip1.length == 16 || ip2.length == 16) {

			addr1 = getInet6Address(ip1);
			addr2 = getInet6Address(ip2);
			len = 16;
		}
		else if (ip1.length == 4 && ip2.length == 4) {

			addr1 = getInet4Address(ip1);
			addr2 = getInet4Address(ip2);
			len = 4;
		}
		else {
			throw new IllegalStateException("CODE: Invalid IP address length. It is neither IPv4 nor IPv6.");
		}

		for (int i = 0; i < len; i++) {

			if (addr1[i] != addr2[i]) {
				return false;
			}
			else if (mask1[i] != mask2[i]) {
				return false;
			}
		}

		return true;
	}
}
