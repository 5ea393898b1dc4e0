package com.garnolor.dqc.communication.auth.server;

import com.garnolor.dqc.commons.cache.ItemCache;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.registry.ServiceRegistry;
import com.garnolor.dqc.communication.auth.common.IFileContext;

import java.util.ArrayList;
import java.util.List;

import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.ldap.LdapContext;

/**
 * Role resolver that uses list of values defined as multi-valued attribute
 * for authenticated member object. It is expected that each value will be a
 * name (possibly DN) of group that user belongs to.
 * <p>
 * The similar functionality can be achieved by reversed members/memberof
 * attributes for user and group objects.
 * To configure this resolver you have to set this class as class name in
 * LdapRoleResolver for ldap identity provider and setup 'attribute' value. Then
 * it will read from authenticated user the values for 'attribute'; the value
 * of the last name component of each of them becomes one of users' roles.
 * <p>
 * To configure you profile with member attribute to containing list of groups
 * to which user belongs (configured by 'attribute'), set the following part of
 * server LDAP provider configuration:
 * <xmp>
 *   <class>com.garnolor.dqc.communication.auth.server.LdapIdentityProvider</class>
 *   <urls>
 *     <Url>ldap://ldap.example</Url>        <!-- URL of LDAP server -->
 *   </urls>
 *   <authUser>uid=lookup,dc=foo</authUser>  <!-- principal user for lookup -->
 *   <authPass>p ass</authPass>              <!-- password for principal user -->
 *   <userQuery>(uid=${login})</userQuery>   <!-- query for user with uid attribute -->
 *   <basePath>dc=foo</basePath>             <!-- base path on LDAP server for lookup for group attributes -->
 *   <groupResolver>                         <!-- roles resolver -->
 *     <class>com.garnolor.dqc.communication.auth.server.MemberAttributeResolver</class>
 *     <attribute>adm</attribute>            <!-- attribute of authenticated user -->
 *   </groupResolver>
 * </xmp>
 * For example, the distinguished name of authenticated user to lookup for may
 * be 'uid=p1,dc=foo'. This path is searched for 'adm' attribute. Its values
 * {cn=g1,dc=foo; cn=g2,dc=foo; cn=g3,dc=foo} are transformed to become roles
 * {g1; g2; g3} assigned to user.
 *
 * @see LdapIdentityProvider
 */
public class MemberAttributeResolver implements ILdapRoleResolver {

    private String attribute;
    /**
     * Keyed by user DN. Entries stay until reset, so later directory changes are not seen before
     * then.
     */
    private ItemCache<String, List<String>> groupCache = new ItemCache<String, List<String>>();

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public String getAttribute() {
        return attribute;
    }

    @Override
    public void init(IFileContext fileContext, ServiceRegistry registry, ILogger logger) throws ServerConfigException {
        // no action required;
    }

    /**
     * The cached list itself is returned, and an empty list is cached too. A null attribute set
     * returns before caching, so it is queried again on the next call.
     */
    @Override
    public List<String> findRoles(LdapContext ctx, String userDN, String username) throws NamingException {
        List<String> groups = groupCache.findItem(userDN);
        if (groups != null) {
            return groups;
        }

        // build groups
        groups = new ArrayList<String>();
        Attributes attrs = ctx.getAttributes(userDN);
        if (attrs == null) {
            return groups;
        }
        Attribute attr = attrs.get(attribute);
        if (attr != null) {
            // This loop body runs once. The finally block closes the enumeration and nulls it,
            // which ends the loop.
            for (NamingEnumeration<?> groupEnum = attr.getAll(); groupEnum != null; ) {
                try {
                    while (groupEnum.hasMore()) {
                        String value = (String) groupEnum.next();
                        String groupName = null;
                        try {
                            groupName = resolveGroupName(ctx, value);
                        } catch (NamingException ignored) {
                        }
                        // A value that cannot be parsed as a name is kept as a role unchanged.
                        groups.add(groupName != null ? groupName : value);
                    }
                } finally {
                    groupEnum.close();
                    groupEnum = null;
                }
            }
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
     * "cn=g1,dc=foo" gives "cn=g1", which yields "g1". With no '=', indexOf returns -1 and the
     * whole component is returned.
     */
    private String resolveGroupName(LdapContext ctx, String groupDN) throws NamingException {
        NameParser nameParser = ctx.getNameParser(groupDN);
        Name groupName = nameParser.parse(groupDN);
        String group = groupName.get(groupName.size() - 1);
        return group.substring(group.indexOf('=') + 1);
    }
}
