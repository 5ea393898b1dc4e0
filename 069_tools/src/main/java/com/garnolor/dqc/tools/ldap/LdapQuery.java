/*
 * Command-line tool that runs one LDAP search and prints each matching entry to standard output.
 * run parses the arguments into the shared Options field, then passes doSearch an anonymous
 * handler that prints the DN and every attribute of each result. doSearch opens a context from a
 * properties file and issues the search. When the response carries a paged results control, it
 * re-issues the search with that control's cookie. parseArgs must run first, because the later
 * steps read only the options it filled.
 */
package com.garnolor.dqc.tools.ldap;

import com.garnolor.dqc.commons.getopt.Getopt;
import com.garnolor.dqc.commons.getopt.GetoptException;
import com.garnolor.dqc.commons.getopt.OptionName;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Control;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.PagedResultsControl;
import javax.naming.ldap.PagedResultsResponseControl;

/**
 * Executes LDAP search. The result of the search is printed to the console.
 * This class is useful for testing an ldap configuration file.
 * 
 * <br><br>
 * 
 * example: <code>LdapQuery -properties test/ldap.properties -base ou=Users,dc=example,dc=com -query "(&(objectClass=inetOrgPerson)(uid={0}))" -attributes "givenName,sn,group"</code>
 */
public class LdapQuery {

	public static void main(String[] args) {
		LdapQuery ldapQuery = new LdapQuery();
		ldapQuery.run(args);
	}

	/**
	 * command line options
	 */
	private Options options = new Options();

	/**
	 * Every failure ends with exit status -1. Usage text is printed only for a GetoptException or
	 * an IllegalArgumentException, which includes the missing-option checks; other exceptions
	 * print just their message.
	 */
	private void run(String[] args) {
		try {
			parseArgs(args);

			long tm1 = System.currentTimeMillis();
			int size = doSearch(options, new ISearchResultHandler() {
				@Override
				public void handle(SearchResult result) throws NamingException {
					System.out.println("-----");
					System.out.println("DN: " + result.getNameInNamespace());

					// Each attribute prints on one line with its values joined by ", ", e.g. cn
					// with values A and B prints "  cn: A, B".
					NamingEnumeration<? extends Attribute> attrs = result.getAttributes().getAll();
					while (attrs.hasMore()) {
						Attribute attr = attrs.next();
						StringBuilder values = new StringBuilder();
						for (int i = 0; i < attr.size(); i++) {
							if (i > 0) {
								values.append(", ");
							}
							values.append(attr.get(i));
						}
						System.out.println("  " + attr.getID() + ": " + values);
					}
				}
			});
			long tm2 = System.currentTimeMillis();
			System.out.println("-----");
			// Milliseconds become seconds with three decimals, e.g. a 1234 ms run prints 1.234.
			System.out.format("found %d item(s), execution time: %.3f\n", size, (tm2 - tm1) / 1000d);
		} catch (GetoptException e) {
			System.err.println(e.getMessage());
			printUsage();
			System.exit(-1);
		} catch (IllegalArgumentException e) {
			System.err.println(e.getMessage());
			printUsage();
			System.exit(-1);
		} catch (Exception e) {
			System.err.println(e.getMessage());
			System.exit(-1);
		}
	}

	private void printUsage() {
		System.out.println("LdapQuery [options]");
		System.out.println("  options:");
		System.out.println("    -properties <ldapPropertiesFile>");
		System.out.println("    -base <ldapBasePath>");
		System.out.println("    -query <ldapSearchFilter>");
		System.out.println("    -attributes <returnAttributes>");
		System.out.println("    -scope <OBJECT|ONELEVEL|SUBTREE>");
		System.out.println("    -pageSize the number of entries to be returned from LDAP by one request");
	}

	private void parseArgs(String[] args) throws GetoptException {
		// The checks below make properties, base and query mandatory, while scope, attributes and
		// pageSize keep their field defaults when absent.
		Getopt.getopt(args, options);
		
		if (options.getProperties() == null) {
			throw new IllegalArgumentException("Missing -properties option");
		}
		if (options.getBase() == null) {
			throw new IllegalArgumentException("Missing -base option");
		}
		if (options.getQuery() == null) {
			throw new IllegalArgumentException("Missing -query option");
		}
	}

	/**
	 * The loaded properties are passed unchanged to InitialLdapContext as its environment. The
	 * stream is closed whether loading and connecting succeed or throw.
	 */
	private LdapContext createContext() throws IOException, NamingException {
		FileInputStream in = new FileInputStream(options.getProperties());
		try {
			Properties env = new Properties();
			env.load(in);
			return new InitialLdapContext(env, null);
		} finally {
			in.close();
		}
	}

	/**
	 * Returns how many entries were handed to the handler across all pages.
	 */
	private int doSearch(Options options, ISearchResultHandler handler) throws NamingException, IOException {
		int size = 0;
		LdapContext context = null;
		try {
			context = createContext();
			// With a page size of zero or less (0 by default), no paging control is sent.
			if (options.getPageSize() > 0) {
				context.setRequestControls(new Control[] { new PagedResultsControl(options.getPageSize(), false) });
			}

			SearchControls cons = new SearchControls();
			cons.setSearchScope(options.getScope().getScope());
			// A null attribute list, the default without -attributes, asks JNDI for all attributes
			// of each entry.
			cons.setReturningAttributes(options.getAttributes());
	
			byte[] cookie = null;
			NamingEnumeration<SearchResult> searchResult = context.search(options.getBase(), options.getQuery(), cons);
			try {
				do {
					while (searchResult.hasMore()) {
						SearchResult item = searchResult.next();
						handler.handle(item);
						size++;
					}
					
					// request the next page while the server returns a paging cookie
					cookie = null;
					// The cookie is cleared before each check, so the loop ends when no paged
					// results response control comes back.
					Control[] controls = context.getResponseControls();
					if (controls != null) {
						for (Control ctrl : controls) {
							if (ctrl instanceof PagedResultsResponseControl) {
								PagedResultsResponseControl prrc = (PagedResultsResponseControl) ctrl;
								cookie = prrc.getCookie();
								// The follow-up search keeps the base, filter and page size,
								// changing only the cookie. It replaces searchResult, so the inner
								// while drains the new page.
								context.setRequestControls(new Control[] { new PagedResultsControl(options.getPageSize(), cookie, false) });
								searchResult = context.search(options.getBase(), options.getQuery(), cons);
								break;
							}
						}
					}
				} while (cookie != null);
			} finally {
				searchResult.close();
			}
		} finally {
			// context stays null if createContext threw, and this check keeps close from masking
			// that exception.
			if (context != null) {
				context.close();
			}
		}
		return size;
	}

	/**
	 * Called once per result in arrival order; a NamingException thrown here aborts the search and
	 * leaves doSearch.
	 */
	private interface ISearchResultHandler {
		
		void handle(SearchResult result) throws NamingException;

	}
	
	/**
	 * Maps the -scope option to the SearchControls constant used by doSearch; Options defaults to
	 * SUBTREE.
	 */
	public enum SearchScope {
		OBJECT(SearchControls.OBJECT_SCOPE),
		ONELEVEL(SearchControls.ONELEVEL_SCOPE),
		SUBTREE(SearchControls.SUBTREE_SCOPE);
		
		private int scope;
		
		private SearchScope(int scope) {
			this.scope = scope;
		}

		public int getScope() {
			return scope;
		}

	}

	/**
	 * Command-line options for {@link LdapQuery} program.
	 */
	public static class Options {
		/**
		 * Path to LDAP connection file.
		 */
		private String properties;
		/**
		 * LDAP base path.
		 */
		private String base;
		/**
		 * LDAP query.
		 */
		private String query;
		/**
		 * LDAP scope.
		 */
		private SearchScope scope = SearchScope.SUBTREE;
		/**
		 * LDAP attributes.
		 */
		private String[] attributes = null;
		/**
		 * LDAP search page size.
		 */
		private int pageSize;
		
		@OptionName("properties")
		public String getProperties() {
			return properties;
		}
		public void setProperties(String properties) {
			this.properties = properties;
		}
		@OptionName("base")
		public String getBase() {
			return base;
		}
		public void setBase(String base) {
			this.base = base;
		}
		@OptionName("query")
		public String getQuery() {
			return query;
		}
		public void setQuery(String query) {
			this.query = query;
		}
		@OptionName("scope")
		public SearchScope getScope() {
			return scope;
		}
		public void setScope(SearchScope scope) {
			this.scope = scope;
		}
		@OptionName(value = "attributes", arraySeparator = ",")
		public String[] getAttributes() {
			return attributes;
		}
		public void setAttributes(String[] attributes) {
			this.attributes = attributes;
		}
		@OptionName("pageSize") 
		public int getPageSize() {
			return pageSize;
		}
		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}
		
	}

}
