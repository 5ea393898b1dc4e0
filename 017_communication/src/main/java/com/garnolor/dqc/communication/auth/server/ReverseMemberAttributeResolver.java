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
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapContext;

/**
 * Role resolver that tests whether the authenticated user is a member of the
 * group stored at <tt>groupPath</tt>. The group object is expected to hold
 * the distinguished names of its members in the multi-valued attribute
 * configured by <tt>attribute</tt> (e.g. 'member').
 * <p>
 * If the group object's attribute contains the user's distinguished name, the
 * value of the last name component of <tt>groupPath</tt> becomes one of the
 * user's roles. Results are cached per user. To check more groups, add more
 * resolvers.
 * <p>
 * The example of such setup follows:
 * <xmp>
 *   <class>com.garnolor.dqc.communication.auth.server.LdapIdentityProvider</class>
 *   <urls>
 *     <Url>ldap://ldap.example</Url>        <!-- URL of LDAP server -->
 *   </urls>
 *   <authUser>uid=lookup,dc=foo</authUser>  <!-- principal user for lookup -->
 *   <authPass>p ass</authPass>              <!-- password for principal user -->
 *   <userQuery>(uid=${login})</userQuery>   <!-- query for user with uid attribute -->
 *   <basePath>dc=foo</basePath>             <!-- base path on LDAP server for lookup for users -->
 *   <groupResolver>                         <!-- roles resolver -->
 *     <class>com.garnolor.dqc.communication.auth.server.ReverseMemberAttributeResolver</class>
 *     <attribute>member</attribute>         <!-- member attribute of the group -->
 *     <groupPath>cn=g1,dc=foo</groupPath>   <!-- group path to lookup for membership -->
 *   </groupResolver>
 * </xmp>
 * For example, the distinguished name of authenticated user may be
 * 'uid=p1,dc=foo'. The group 'cn=g1,dc=foo' is searched for a 'member'
 * value equal to 'uid=p1,dc=foo'. If it matches, role 'g1' is assigned to
 * this user.
 *
 * @see LdapIdentityProvider
 * @see MemberAttributeResolver
 */
public class ReverseMemberAttributeResolver implements ILdapRoleResolver {

    private String attribute;
    private String groupPath;
    /**
     * Keyed by user DN. Empty results are cached too, until reset.
     */
    private ItemCache<String, List<String>> groupCache = new ItemCache<String, List<String>>();
    private ILogger logger;

    /**
     * Accepted and ignored.
     */
    public void setDnAttribute(String dnAttribute) {
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public String getAttribute() {
        return attribute;
    }

    public void setGroupPath(String groupPath) {
        this.groupPath = groupPath;
    }

    public String getGroupPath() {
        return groupPath;
    }

    @Override
    public void init(IFileContext fileContext, ServiceRegistry registry, ILogger logger) throws ServerConfigException {
        this.logger = logger;
    }

    /**
     * Tests only whether the one group at groupPath lists this user. The result is that group's
     * last RDN value, or an empty list.
     */
    @Override
    public List<String> findRoles(LdapContext ctx, String userDN, String username) throws NamingException {
        List<String> groups = groupCache.findItem(userDN);
        if (groups != null) {
            return groups;
        }

        // build groups
        groups = new ArrayList<String>();
        SearchControls cons = new SearchControls();
        // A base-object search checks only the group entry itself, so at most one result comes
        // back.
        cons.setSearchScope(SearchControls.OBJECT_SCOPE);
        // The user DN is escaped as a filter value. For example, "uid=p1,dc=foo" gives
        // "(member=uid=p1,dc=foo)", and "(" in a DN becomes "\28".
        String filter = "(" + attribute + "=" + LdapIdentityProvider.escapeLdapSearch(userDN) + ")";
        logger.debug(MessageFormat.format("LDAP search: groupPath=''{0}'', filter=''{1}''", groupPath, filter));
        NamingEnumeration<SearchResult> searchResult = ctx.search(groupPath, filter, cons);
        try {
            if (searchResult.hasMore()) {
                logger.debug("Found: '" + groupPath + "'");
                groups.add(resolveGroupName(ctx, groupPath));
            }
            else {
                logger.debug("Not found!");
            }
        } finally {
            searchResult.close();
        }

        groupCache.putItem(userDN, groups);
        return groups;
    }

    /**
     * A null DN marks the whole cache dirty. Otherwise only that user's entry is dropped.
     */
    @Override
    public void reset(String userDN) {
        if (userDN != null) {
            groupCache.removeItem(userDN);
        }
        else {
            groupCache.setDirty();
        }
    }

    /**
     * LDAP names are indexed from the rightmost RDN, so size-1 is the leftmost. For example,
     * "cn=g1,dc=foo" yields "g1".
     */
    private String resolveGroupName(LdapContext ctx, String groupDN) throws NamingException {
        NameParser nameParser = ctx.getNameParser(groupDN);
        Name groupName = nameParser.parse(groupDN);
        String group = groupName.get(groupName.size() - 1);
        return group.substring(group.indexOf('=') + 1);
    }
}
