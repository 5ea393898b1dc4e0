/*
 * Starts an UnboundID in-memory directory on the loopback address with three person entries and
 * writes a JNDI properties file pointing at its port. It then runs LdapQuery.main with stdout
 * captured and checks that only matching entries and the requested attributes were printed, plus
 * the final count.
 */
package com.garnolor.dqc.tools.ldap;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs LdapQuery against an in-memory directory on 127.0.0.1.
 */
public class LdapQueryTest {

    @Test
    public void printsMatchingEntriesOverPages(@TempDir Path dir) throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
        // Port 0 lets the listener take a free port, which is read back through getListenPort once
        // it is listening.
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("127.0.0.1"), 0, null));
        InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
        // The base and OU entries are added before the users, since each entry's parent must
        // already exist.
        server.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
        server.add("dn: ou=Users,dc=example,dc=com", "objectClass: organizationalUnit", "ou: Users");
        server.add("dn: uid=jdoe,ou=Users,dc=example,dc=com", "objectClass: inetOrgPerson", "uid: jdoe", "cn: John Doe",
                "sn: Doe", "givenName: John");
        server.add("dn: uid=asmith,ou=Users,dc=example,dc=com", "objectClass: inetOrgPerson", "uid: asmith",
                "cn: Ann Smith", "sn: Smith", "givenName: Ann");
        // This entry has no givenName, so the filter's givenName=* excludes it.
        server.add("dn: uid=other,ou=Users,dc=example,dc=com", "objectClass: inetOrgPerson", "uid: other",
                "cn: Other", "sn: Other");
        server.startListening();

        Path properties = dir.resolve("ldap.properties");
        Files.writeString(properties, "java.naming.factory.initial=com.sun.jndi.ldap.LdapCtxFactory\n"
                + "java.naming.provider.url=ldap://127.0.0.1:" + server.getListenPort() + "\n");

        // The original stdout is kept so that the finally block can restore it after the output
        // has been captured.
        PrintStream stdout = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {
            System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
            // page size 1 makes the query follow the paging cookie
            LdapQuery.main(new String[] { "-properties", properties.toString(), "-base", "ou=Users,dc=example,dc=com",
                    "-query", "(&(objectClass=inetOrgPerson)(givenName=*))", "-attributes", "givenName,sn",
                    "-pageSize", "1" });
        } finally {
            // Restoring stdout and stopping the server happen even if the query throws.
            System.setOut(stdout);
            server.shutDown(true);
        }

        // Only givenName and sn are printed, not cn, and the summary reports the two matching
        // entries.
        String out = buffer.toString(StandardCharsets.UTF_8);
        assertTrue(out.contains("DN: uid=jdoe,ou=Users,dc=example,dc=com\n  givenName: John\n  sn: Doe"), out);
        assertTrue(out.contains("DN: uid=asmith,ou=Users,dc=example,dc=com\n  givenName: Ann\n  sn: Smith"), out);
        assertFalse(out.contains("uid=other"), out);
        assertFalse(out.contains("cn:"), out);
        assertTrue(out.contains("found 2 item(s)"), out);
    }
}
