package com.garnolor.dqc.commons.license;

import com.garnolor.dqc.commons.util.reflect.ObjectUtils;

public class PortalInfo {
	
	private final int namedUsers;
	private final int concurrentUsers;
	private final Portal[] portals;

	public PortalInfo(int namedUsers, int concurrentUsers, Portal[] portals) {
		super();
		this.namedUsers = namedUsers;
		this.concurrentUsers = concurrentUsers;
		this.portals = portals;
	}

	public int getNamedUsers() {
		return namedUsers;
	}
	
	public int getConcurrentUsers() {
		return concurrentUsers;
	}
	
	public Portal[] getPortals() {
		return portals;
	}

	
	/**
	 * Get named users licensed by specified portal.
	 * The algorithm is:
	 * <code>
	 *   if portal.namedUsers were defined use it, else
	 *   if this.namedUsers were defined use it, else
	 *   0;
	 * </code>
	 * and the effective count of that value is returned.
	 */
	public int getNamedUsers(final String portalName) {
		int pnamedUsers = 0;
		final Portal portal = getPortal(portalName);
		if (portal != null) {
			pnamedUsers = portal.getNamedUsers();
		}
		// The portal's value is used when it is non-zero and the global value otherwise. A portal
		// that is not found yields 0, so the global value applies.
		return (int) Licence.getEffectiveCount((Integer) ObjectUtils.nvlDef(0, pnamedUsers, namedUsers));
	}
	

	/**
	 * Get concurrent users licensed by specified portal.
	 * The algorithm is:
	 * <code>
	 *   if portal.concurrentUsers were defined use it, else
	 *   if this.concurrentUsers were defined use it, else
	 *   0;
     * </code>
	 * and the effective count of that value is returned.
	 */
	public int getConcurrentUsers(final String portalName) {
		int pconcurrentUsers = 0;
		final Portal portal = getPortal(portalName);
		if (portal != null) {
			pconcurrentUsers = portal.getConcurrentUsers();
		}
		return (int) Licence.getEffectiveCount((Integer) ObjectUtils.nvlDef(0, pconcurrentUsers, concurrentUsers));
	}
	
	
	/**
	 * Compute allowed users by provided portal.
	 * The algorithm is:
	 * <code>
     *   nu = portal.namedUsers  || this.namedUsers || 0;
     *   cu = portal.concurrentUsers  || this.concurrentUsers || 0; 
     *   ecu = effective count of cu (-1 means unlimited)
     *   enu = effective count of nu (-1 means unlimited)
     *   return         
     *      ecu == -1 : enu 
     *      enu == -1 : ecu
     *      else min(ecu, enu)
	 * </code>
	 * Returns 0 for an unknown portal.
	 */
	public int getAllowedUsers(final String portalName) {
		// Unlike the single-count getters, an unknown portal yields 0 here rather than the global
		// limits.
		final Portal portal = getPortal(portalName);
		if (portal == null) {
			return 0;
		}
		int nu = (Integer) ObjectUtils.nvlDef(0, portal.getNamedUsers(), namedUsers);
		int cu = (Integer) ObjectUtils.nvlDef(0, portal.getConcurrentUsers(), concurrentUsers);
		
		final int effConcurrentUsers = (int) Licence.getEffectiveCount(cu); 
		final int effNamedUsers = (int) Licence.getEffectiveCount(nu); 
		
		// A result of -1 means unlimited, so the other limit wins. For example, with ecu=-1 and
		// enu=5 the result is 5; with 3 and 5 it is 3.
		if (effConcurrentUsers == -1) {
			return effNamedUsers;
		} else if (effNamedUsers == -1) {
			return effConcurrentUsers;
		} else {
			return Math.min(effNamedUsers, effConcurrentUsers);
		}
	}

	/**
	 * Matches names case-insensitively and returns the first match.
	 */
	private Portal getPortal(final String name) {
		for (Portal portal: portals) {
			if (portal.getName().equalsIgnoreCase(name)) {
				return portal;
			}
		}
		
		return null;
	}

}
