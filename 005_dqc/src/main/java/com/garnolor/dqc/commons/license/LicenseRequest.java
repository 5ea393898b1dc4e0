/*
 * Builds a label-aligned, multi-line text report of the local machine for a license request. The
 * report covers product id, version, CPU count, OS, user name, whether CPU affinity can be
 * changed, IP and MAC addresses, and any collection errors, all read from a SystemInfo. The
 * three-argument overload passes false for verbose.
 */
package com.garnolor.dqc.commons.license;

import com.garnolor.dqc.commons.util.IpUtil;
import com.garnolor.dqc.commons.util.SystemInfo;
import com.garnolor.dqc.commons.version.VersionInfo;

/**
 * Information on licensing request.
 * 
 */
public class LicenseRequest {

	public static String createRequestString(SystemInfo info, String productId, VersionInfo version) {
		return createRequestString(info, productId, version, false);
	}

	public static String createRequestString(SystemInfo info, String productId, VersionInfo version, boolean verbose) {
		StringBuilder buf = new StringBuilder();

		buf.append("Product ID: ").append(productId).append("\n");
		buf.append("Version:    ").append(version).append("\n");
		buf.append("CPU count:  ").append(info.getCpuCount()).append("\n");
		buf.append("OS:         ").append(info.getOsType()).append('/').append(info.getOsName()).append("\n");
		buf.append("Username:   ").append(info.getUsername()).append("\n");

		buf.append("Adapt. CPU: ").append(info.isAbleToChangeCpuAffinity() ? "Available" : "N/A").append("\n");

		// There are three cases per address list: null prints "<N/A>", an empty array prints a
		// disconnected note, and otherwise each interface gets an indented line with its address
		// and display name. The MAC block below follows the same pattern.
		SystemInfo.InternetInterface[] ips = info.getIpAddresses();
		if (ips != null && ips.length > 0) {
			buf.append("IP:\n");
			for (int i = 0; i < ips.length; i++) {
				String ip = IpUtil.getIpAsString(ips[i].getInetAddress().getAddress());
				buf.append("  ").append(ip).append(" (").append(ips[i].getDisplayName()).append(')').append("\n");
			}
		} else
			if (ips != null && ips.length == 0) {
				buf.append("IP:         <disconnected/disabled?>\n");
			} else {
				buf.append("IP:         <N/A>\n");
			}

		SystemInfo.HardwareInterface[] macs = info.getHardwareAddresses();
		if (macs != null && macs.length > 0) {
			buf.append("MAC:\n");
			for (int i = 0; i < macs.length; i++) {
				String mac = IpUtil.getMacAddress(macs[i].getHardwareAddress());
				buf.append("  ").append(mac).append(" (").append(macs[i].getDisplayName()).append(')').append("\n");
			}
		} else
			if (macs != null && macs.length == 0) {
				buf.append("MAC:        <disconnected/disabled?>\n");
			} else {
				buf.append("MAC:        <N/A>\n");
			}

		// getErrors must not return null; the errors block, preceded by a blank line, appears only
		// when at least one error was collected.
		if (!info.getErrors().isEmpty()) {
			buf.append("\n");
			buf.append("Errors:\n");

			for (String error : info.getErrors()) {
				buf.append("  ").append(error).append("\n");
			}
		}

		return buf.toString();
	}
}
