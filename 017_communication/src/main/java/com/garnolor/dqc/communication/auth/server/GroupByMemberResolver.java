/*
 * Finds the groups of an LDAP user by a subtree search under basePath for entries whose attribute
 * equals the user DN, and turns each hit into a role name. Each group's DN, taken from the search
 * result or from the dnAttribute value when one is set, is reduced to the value of its most
 * specific RDN. Results are cached per user DN until reset, and init must supply the logger before
 * findRoles runs.
 */
package com.garnolor.dqc.communication.auth.server;

import com.garnolor.dqc.commons.cache.ItemCache;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.registry.ServiceRegistry;
import com.garnolor.dqc.communication.auth.common.IFileContext;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapContext;

/**
 * Resolves roles by searching for LDAP objects (groups) whose given attribute
 * matches the user DN. The value of the most specific RDN of each found object
 * (or of its DN attribute, if configured) is used as a user role, with the
 * [attribute_name]= prefix stripped.
 */
public class GroupByMemberResolver implements ILdapRoleResolver {
	private String dnAttribute;
	private String attribute;
	private String basePath;
	 /**
	  * Keyed by user DN; empty lists are cached as well, so a user without groups is not searched
	  * again until reset.
	  */
	 private ItemCache<String, List<String>> cache;
	 private ILogger logger;

	public GroupByMemberResolver() {
		cache = new ItemCache<String, List<String>>();
	}

	public void setDnAttribute(String dnAttribute) {
		this.dnAttribute = dnAttribute;
	}

	public String getDnAttribute() {
		return dnAttribute;
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	public String getAttribute() {
		return attribute;
	}

	public void setBasePath(String basePath) {
		this.basePath = basePath;
	}

	public String getBasePath() {
		return basePath;
	}

	@Override
	public void init(IFileContext fileContext, ServiceRegistry registry, ILogger logger) throws ServerConfigException {
		this.logger = logger;
	}

	@Override
	public List<String> findRoles(LdapContext ctx, String userDN, String username) throws NamingException {
		List<String> groups = cache.findItem(userDN);
		if (groups != null)
			return groups;
		
		groups = new ArrayList<String>();

		// do search
		SearchControls cons = new SearchControls();
		cons.setSearchScope(SearchControls.SUBTREE_SCOPE);
		// The user DN is escaped so its characters cannot change the filter's structure; with
		// attribute "member" the filter reads (member=<escaped DN>).
		String filter = "(" + attribute + "=" + LdapIdentityProvider.escapeLdapSearch(userDN) + ")";
		logger.debug(MessageFormat.format("LDAP search: basePath=''{0}'', filter=''{1}'', returningAttributes={2}", basePath, filter, dnAttribute));
		NamingEnumeration<SearchResult> searchResult = ctx.search(basePath, filter, cons);
		try {
			while (searchResult.hasMore()) {
				SearchResult item = searchResult.next();
				String groupDN = item.getNameInNamespace();
				if (dnAttribute != null) {
					Attributes attrs = item.getAttributes();
					Attribute attr = attrs.get(dnAttribute);
					if (attr != null) {
						groupDN = (String) attr.get();
						if (groupDN == null)
							logger.warn("No value for attribute with name '" + dnAttribute + "'");
					} else {
						logger.warn("No attribute with name '" + dnAttribute + "', using search result name " + groupDN);
					}
				}
				logger.debug("Found: '" + groupDN + "'");
				groups.add(resolveGroupName(ctx, groupDN));
			}
		} finally {
			searchResult.close();
		}
		
		cache.putItem(userDN, groups);
		return groups;
	}
	
	@Override
	public void reset(String userDN) {
		// A null DN marks the whole cache dirty; otherwise only that user's entry is dropped.
		if (userDN != null)
			cache.removeItem(userDN);
		else
			cache.setDirty();
	}

	private String resolveGroupName(LdapContext ctx, String groupDN) throws NamingException {
		NameParser nameParser = ctx.getNameParser(groupDN);
		Name groupName = nameParser.parse(groupDN);
		// For LDAP names the highest index is the leftmost RDN, so "cn=admins,ou=groups" yields
		// "cn=admins" and then "admins"; a component without '=' gives indexOf -1, so substring(0)
		// keeps it whole.
		String group = groupName.get(groupName.size() - 1);
		return group.substring(group.indexOf('=') + 1);
	}
}
