/*
 * Authenticates a user against an LDAP directory in two binds: it first binds with the configured
 * service account (authUser/authPass) to find the user's distinguished name, then binds again as
 * that name with the supplied password. init must run before authenticate because it stores the
 * logger that the lookup uses, checks the required settings, does a trial bind and initialises the
 * role resolvers. A successful user bind yields a BaseIdentity, to which the resolvers add roles
 * and the configured ILdapAttribute entries add attributes. createContext is shared by all three
 * binds; it picks a context factory class and tries each URL in order.
 */
package com.garnolor.dqc.communication.auth.server;

import com.garnolor.dqc.commons.annotations.Password;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.config.PrimitiveConfigElement;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.registry.ServiceRegistry;
import com.garnolor.dqc.commons.security.BaseIdentity;
import com.garnolor.dqc.commons.security.IIdentity;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.communication.auth.common.IFileContext;

import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.NoInitialContextException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

/**
 * LDAP identity provider that authenticates a user by binding to the
 * directory with the user's distinguished name and password. The
 * distinguished name is looked up using the configured <tt>authUser</tt>
 * and <tt>authPass</tt>.
 * <p>
 * LdapIdentityProvider optionally allows roles associated with user to be resolved
 * from the directory. See {@link ILdapRoleResolver}.
 */
public class LdapIdentityProvider implements IPasswordBasedIdentityProvider {

    /**
     * Last-resort factory class names, tried in order only when neither the
     * ldapContextFactoryClass property nor the system property names a loadable class.
     */
    private static final String LDAP_CONTEXT_FACTORIES[] = new String[]{
        "com.sun.jndi.ldap.LdapCtxFactory",
    };

    /**
     * Starts empty and the setter turns null into an empty array, so the length check in init is
     * the one gate that guarantees at least one URL.
     */
    private Url[] urls = new Url[0];
    private String basePath;
    private String userQuery;
    private String ldapContextFactoryClass;
    private String dnAttribute;
    private String authType = "simple";
    private String authUser;
    private String authPass;
    private ILdapRoleResolver[] roleResolvers = new ILdapRoleResolver[0];
    private ILdapAttribute[] attributes = new ILdapAttribute[0];
    /**
     * Assigned only in init; findDistinguishedName calls it unconditionally, so authenticate
     * before init fails on a null logger.
     */
    private ILogger logger;

    /**
     * LDAP server URLs. They are tried in order until a connection succeeds.
     */
    public Url[] getUrls() {
        return urls;
    }

    /**
     * Null becomes an empty array so that later code can read urls.length without a null check.
     */
    public void setUrls(Url[] urls) {
        if (urls == null) {
            urls = new Url[]{};
        }
        this.urls = urls;
    }

    /**
     * LDAP base path under which the user query is searched.
     */
    public String getBasePath() {
        return basePath;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    /**
     * LDAP user query. User query will be used to find distinguished name
     * (DN) for user.
     */
    public String getUserQuery() {
        return userQuery;
    }

    public void setUserQuery(String userQuery) {
        this.userQuery = userQuery;
    }

    /**
     * LDAP context factory class.
     */
    public String getLdapContextFactoryClass() {
        return ldapContextFactoryClass;
    }

    public void setLdapContextFactoryClass(String ldapContextFactoryClass) {
        this.ldapContextFactoryClass = ldapContextFactoryClass;
    }

    /**
     * LDAP name attribute of distinguished name (DN). If not specified, DN
     * will be taken from search result. Otherwise the value of this attribute
     * is used.
     */
    public String getDnAttribute() {
        return dnAttribute;
    }

    public void setDnAttribute(String dnAttribute) {
        this.dnAttribute = dnAttribute;
    }

    /**
     * LDAP authentication type. Specified value is directly passed to the
     * {@link Context#SECURITY_AUTHENTICATION} property. Default value is
     * <tt>simple</tt>.
     */
    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    /**
     * LDAP authentication user with username and password.
     */
    public String getAuthUser() {
        return authUser;
    }

    public void setAuthUser(String authUser) {
        this.authUser = authUser;
    }

    /**
     * LDAP authentication password with username and password.
     */
    @Password(encrypt=true)
    public String getAuthPass() {
        return authPass;
    }

    public void setAuthPass(String authPass) {
        this.authPass = authPass;
    }

    /**
     * Older property name, kept as an alias that forwards to setRoleResolvers with the same null
     * handling.
     */
    @Deprecated
    public void setGroupResolvers(ILdapRoleResolver[] roleResolvers) {
        setRoleResolvers(roleResolvers);
    }

    public ILdapRoleResolver[] getRoleResolvers() {
        return roleResolvers;
    }

    /**
     * Null is stored as an empty array, so the loops in init and authenticate need no null check.
     */
    public void setRoleResolvers(ILdapRoleResolver[] roleResolvers) {
        if (roleResolvers == null) {
            roleResolvers = new ILdapRoleResolver[]{};
        }
        this.roleResolvers = roleResolvers;
    }

    public ILdapAttribute[] getAttributes() {
        return attributes;
    }

    /**
     * Null becomes an empty array for the same reason as the role resolvers.
     */
    public void setAttributes(ILdapAttribute[] attributes) {
        if (attributes == null) {
            attributes = new ILdapAttribute[]{};
        }
        this.attributes = attributes;
    }

    @Override
    public void init(IFileContext fileContext, ServiceRegistry registry, ILogger logger) throws ServerConfigException {
        // Stored before validation so that the logger is in place even when a config exception is
        // thrown below.
        this.logger = logger;

        // validate arguments
        if (urls.length == 0) {
            throw new ServerConfigException("'urls' param cannot be empty");
        }
        if (basePath == null) {
            throw new ServerConfigException("'basePath' param is not set");
        }
        if (authUser == null) {
            throw new ServerConfigException("'authUser' param is not set");
        }
        if (authPass == null) {
            throw new ServerConfigException("'authPass' is not set");
        }

        // test authentication with LDAP user
        try {
            // A trial bind with the service account, so that bad URLs or credentials show up as a
            // ServerConfigException at start-up rather than at the first login; the context is
            // only opened and closed.
            LdapContext ctx = createContext(urls, authType, authUser, authPass);
            ctx.close();

            // init resolvers
            for (int i = 0; i < roleResolvers.length; i++) {
                // Resolvers are initialised only after the trial bind succeeds.
                roleResolvers[i].init(fileContext, registry, logger);
            }
        }
        catch (NamingException e) {
            throw new ServerConfigException("Cannot create LDAP query context. " + e.getMessage(), e);
        }

    }

    /**
     * Returns null when authentication does not succeed: a null username, a null or blank
     * password, no directory match, or a rejected user bind.
     */
    @Override
    public IIdentity authenticate(final String username, String pwd) {
        BaseIdentity identity = null;

        // A password that trims to null never reaches the bind step, so a blank password always
        // yields null.
        if (username != null && StringUtil.trimToNull(pwd) != null) {
            try {
                // prepare query
                String escapedUser = escapeLdapSearch(username);
                // For example, userQuery "(uid=${login})" and username "a*b" give the filter
                // "(uid=a\2Ab)", so wildcard and parenthesis characters in the login cannot change
                // the filter.
                String query = StringUtil.strReplace(userQuery, "${login}", escapedUser);

                // get distinguished name of user
                String dn = findDistinguishedName(basePath, query);

                if (dn != null) {
                    // authenticate
                    LdapContext ctx = null;
                    try {
                        // The bind as the user's own DN is the password check; a wrong password
                        // throws AuthenticationException, which the outer catch swallows. The
                        // identity is therefore created only once this bind succeeds.
                        ctx = createContext(urls, authType, dn, pwd);

                        // build identity
                        identity = new BaseIdentity(username);

                        // resolve roles
                        Set<String> roles = new HashSet<String>();
                        // Roles are gathered into a set first, so a role returned by several
                        // resolvers is added to the identity once.
                        for (int i = 0; i < roleResolvers.length; i++) {
                            try {
                                roles.addAll(roleResolvers[i].findRoles(ctx, dn, username));
                            }
                            catch (NamingException e) {
                                // A failing resolver is logged and skipped, and the remaining
                                // resolvers still run.
                                logger.fatal("LdapRoleResolver failed to resolve roles: " + e.getMessage(), e);
                            }
                        }
                        for (String role : roles) {
                            identity.addRole(role);
                        }

                        // resolve attributes
                        for (int i = 0; i < attributes.length; i++) {
                            String value = attributes[i].getValue(ctx, dn);
                            // Attributes whose value is null are left out of the identity rather
                            // than stored as null.
                            if (value != null) {
                                identity.setAttribute(attributes[i].getName(), value);
                            }
                        }
                    }
                    finally {
                        if (ctx != null) {
                            // The user context stays open while the resolvers and attributes read
                            // from it, and is closed only after all of them have run.
                            ctx.close();
                        }
                    }
                }
            }
            catch (AuthenticationException ignored) {}
            catch (NamingException e) {
                // Directory errors other than a rejected bind are written to standard error and
                // are not rethrown.
                System.err.println("LdapIdentityProvider cannot authenticate the user: " + e.toString());
            }
        }

        return identity;
    }

    /**
     * Binds with the service account, searches the whole subtree under base with the filter, and
     * returns the first match's full DN or the dnAttribute value. It returns null when nothing
     * matches.
     */
    private String findDistinguishedName(String base, String filter) throws NamingException {
        String dn = null;

        DirContext ctx = null;
        try {
            ctx = createContext(urls, authType, authUser, authPass);

            SearchControls cons = new SearchControls();
            // Subtree scope matches entries at any depth below base, not only its direct children.
            cons.setSearchScope(SearchControls.SUBTREE_SCOPE);

            logger.debug(MessageFormat.format("LDAP search: base=''{0}'', filter=''{1}''", base, filter));
            NamingEnumeration<SearchResult> searchResult = ctx.search(base, filter, cons);
            try {
                // Only the first search result is used; any further matches are ignored.
                if (searchResult.hasMore()) {
                    SearchResult item = searchResult.next();
                    dn = item.getNameInNamespace();
                    if (dnAttribute != null) {
                        Attributes attrs = item.getAttributes();
                        Attribute attr = attrs.get(dnAttribute);
                        if (attr != null) {
                            // The attribute's first value replaces the search-result name. When
                            // that value is null, dn ends up null and the caller treats the user
                            // as not found.
                            dn = (String) attr.get();
                            if (dn == null) {
                                logger.warn("No value for attribute with name '" + dnAttribute + "'");
                            }
                        }
                        else {
                            // When the attribute is absent, the full name from the search result
                            // is kept.
                            logger.warn("No attribute with name '" + dnAttribute + "', using search result name " + dn);
                        }
                    }
                    logger.debug("Found: '" + dn + "'");
                }
            }
            finally {
                // The enumeration is closed before the service-account context, in the reverse
                // order of opening.
                searchResult.close();
            }
        }
        finally {
            if (ctx != null) {
                ctx.close();
            }
        }

        logger.debug("Found: " + dn);
        return dn;
    }

    /**
     * The factory class is chosen in this order: the configured ldapContextFactoryClass, then the
     * system property LdapIdentityProvider.contextFactory, then LDAP_CONTEXT_FACTORIES. The first
     * URL whose bind succeeds wins. If every URL fails, the last NamingException is thrown, so
     * only the last server's error reaches the caller.
     */
    private LdapContext createContext(Url[] urls, String authType, String principal, String credentials) throws NamingException {
        NamingException ex = null;

        // discover context factory
        String factoryClass = tryToLoadClass(ldapContextFactoryClass);
        if (factoryClass == null) {
            String className = System.getProperty("LdapIdentityProvider.contextFactory");
            factoryClass = tryToLoadClass(className);
        }
        if (factoryClass == null) {
            for (String className : LDAP_CONTEXT_FACTORIES) {
                factoryClass = tryToLoadClass(className);
                if (factoryClass != null) {
                    break;
                }
            }
        }
        if (factoryClass == null) {
            throw new NoInitialContextException("Could not find LDAP initial context factory class.");
        }

        // connect to LDAP
        for (int i = 0; i < urls.length; i++) {
            try {
                Properties env = new Properties();
                env.put(Context.INITIAL_CONTEXT_FACTORY, factoryClass);
                // Each attempt builds its own environment, so only the provider URL differs
                // between attempts.
                env.put(Context.PROVIDER_URL, urls[i].toString());
                env.put(Context.SECURITY_AUTHENTICATION, authType);
                env.put(Context.SECURITY_PRINCIPAL, principal);
                env.put(Context.SECURITY_CREDENTIALS, credentials);

                return new InitialLdapContext(env, null);
            }
            catch (NamingException e) {
                ex = e;
            }
        }

        if (ex != null) {
            throw ex;
        }

        // Reached only when urls is empty, which init rules out.
        return null;
    }

    /**
     * Returns the class name only if the class can be loaded; any Throwable, including linkage
     * errors, counts as not available, so discovery moves on to the next candidate.
     */
    private String tryToLoadClass(String className) {
        if (className == null) {
            return null;
        }

        try {
            return Class.forName(className).getName();
        }
        catch (Throwable t) {
            return null;
        }
    }

    /**
     * Escapes the five characters that are special in LDAP search filters as a backslash plus
     * their hex code; for example "a(b)" becomes "a\28b\29". ReverseMemberAttributeResolver also
     * uses it to escape DNs inside filters.
     */
    public static String escapeLdapSearch(String name) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\5C");
                    break;
                case '*':
                    sb.append("\\2A");
                    break;
                case '(':
                    sb.append("\\28");
                    break;
                case ')':
                    sb.append("\\29");
                    break;
                // Matches the NUL character (code 0), not the digit zero.
                case 0:
                    sb.append("\\00");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Backslash-escapes the characters that are special inside a distinguished-name value, plus a
     * leading and a trailing space. For example " a,b " becomes "\ a\,b\ ".
     */
    public static String escapeLdapDN(String name) {
        StringBuilder sb = new StringBuilder();

        // A leading space gets a backslash before the loop appends the space itself.
        if (name.length() > 0 && name.charAt(0) == ' ') {
            sb.append('\\');
        }
        for (int i = 0; i < name. length(); i++) {
            char c = name.charAt(i);

            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '+':
                    sb.append("\\+");
                    break;
                case '\"':
                    sb.append("\\\"");
                    break;
                case '<':
                    sb.append("\\<");
                    break;
                case '>':
                    sb.append("\\>");
                    break;
                case ',':
                    sb.append("\\,");
                    break;
                case ';':
                    sb.append("\\;");
                    break;
                case '=':
                    sb.append("\\=");
                    break;
                case '/':
                    sb.append("\\/");
                    break;
                case '#':
                    sb.append("\\#");
                    break;
                default:
                    sb.append(c);
            }
        }
        // The length check keeps a one-character " " from being escaped twice; the backslash is
        // inserted just before the final appended space.
        if (name.length() > 1 && name.charAt(name.length() - 1) == ' ') {
            sb.insert(sb.length() - 1, '\\');
        }

        return sb.toString();
    }



    /**
     * Wraps one server URL from configuration; its toString is what goes into PROVIDER_URL.
     */
    @Required
    public static class Url extends PrimitiveConfigElement {
        public Url(String value) {
            super(value);
        }
    }
}
