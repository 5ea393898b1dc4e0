/*
 * Starts real servers from generated server.xml files and drives them over RPC through the online
 * console or a client node, checking authentication, role checks and file-system services. start
 * writes a configuration with a free RPC port and a temp folder and asserts RUNNING. ctl runs one
 * console command with host, port, user and a password encrypted by the console's own password
 * command, and stop sends the console's stop command and polls until the runtime reports STOPPED.
 * The password tests join the shared AUTH prefix with a file-based or LDAP identity provider and a
 * versioned file system whose refresh needs a role. One test uses VirtualServerFileSystem
 * directly, without a server.
 */
package com.garnolor.dqc.server.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.garnolor.dqc.commons.logging.loggers.Slf4jLogger;
import com.garnolor.dqc.commons.logging.loggers.StdOutLogger;
import com.garnolor.dqc.commons.logging.loggers.StringBuilderLogger;
import com.garnolor.dqc.communication.auth.client.SecretClientMethod;
import com.garnolor.dqc.communication.client.ClientNodeImpl;
import com.garnolor.dqc.communication.client.IClientNode;
import com.garnolor.dqc.communication.logging.CommunicationLoggerAdapter;
import com.garnolor.dqc.communication.rpc.common.IRpcConnection;
import com.garnolor.dqc.server.bin.OnlineCtl;
import com.garnolor.dqc.server.filesystem.IServerFileSystem;
import com.garnolor.dqc.server.filesystem.VirtualServerFileSystem;
import com.garnolor.dqc.server.interfaces.services.IServerFilesystemService;
import com.garnolor.dqc.server.interfaces.services.ServerStatus;
import com.garnolor.dqc.server.interfaces.to.RemoteFile;
import com.garnolor.dqc.server.runtime.ServerRuntimeImpl;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Server components in a server started through {@link ServerRuntimeImpl#startServer(File)}
 * and driven over RPC by the online console or a client node.
 */
class ServerComponentsTest {

    /**
     * This is only the opening of an authentication component with a password method; callers
     * append the provider element and close method, methods and component themselves.
     */
    private static final String AUTH = "<component class=\"com.garnolor.dqc.server.services.AuthenticationService\">"
            + "<methods><method class=\"com.garnolor.dqc.communication.auth.server.PasswordServerMethod\">";

    @TempDir
    Path tmp;

    @Test
    void passwordFromFileProviderAuthorisesFileSystemRefresh() throws Exception {
        // Only the first user has a role, and it is the one the versioned file system below
        // requires; the second user has no roles.
        Files.writeString(tmp.resolve("users.xml"), "<userConfig><users>"
                + "<user username=\"admin\" password=\"pw1\"><roles><role>admin</role></roles></user>"
                + "<user username=\"guest\" password=\"pw2\"/>"
                + "</users></userConfig>");
        ServerRuntimeImpl runtime = new ServerRuntimeImpl();
        String port = start(runtime, AUTH
                + "<provider class=\"com.garnolor.dqc.communication.auth.server.FileBasedIdentityProvider\""
                + " configFile=\"users.xml\"/></method></methods></component>" + versionedFileSystem("admin")
                // the forced shutdown is far beyond the test's end, so stopping leaves the JVM running
                + "<component class=\"com.garnolor.dqc.server.services.ForcedShutdownComponent\""
                + " timeout=\"600000\" exitCode=\"3\"/>");

        // A permitted refresh returns 0.
        assertEquals(0, ctl(port, "admin", "pw1", "refresh"));
        // a changed versioned folder is taken over by the next refresh
        Files.writeString(tmp.resolve("versioned/rules.txt"), "r");
        assertEquals(0, ctl(port, "admin", "pw1", "refresh"));
        // a user without the required role may not refresh the versioned file system
        assertEquals(17, ctl(port, "guest", "pw2", "refresh"));
        // a wrong password is refused
        assertEquals(18, ctl(port, "admin", "pw2", "status"));
        // The stop command carries the admin credentials, with the password in encrypted form.
        stop(runtime, "-port=" + port, "-user=admin", "-password=" + encrypt("pw1"));
    }

    /** A versioned file system whose refresh needs the given role. */
    private String versionedFileSystem(String role) throws Exception {
        // The versioned folder is created in the temp directory so that the component's folder
        // entry names an existing directory.
        Files.createDirectories(tmp.resolve("versioned"));
        return "<component class=\"com.garnolor.dqc.server.services.VersionedFileSystemComponent\""
                + " requiredRole=\"" + role + "\"><versionedFolders><versionedFolder>versioned</versionedFolder>"
                + "</versionedFolders></component>";
    }

    @Test
    void versionedFileSystemCopiesAgainAfterLastReferenceIsDisposed() throws Exception {
        File versioned = Files.createDirectories(tmp.resolve("versioned")).toFile();
        VirtualServerFileSystem vfs = new VirtualServerFileSystem(tmp.resolve("copies").toFile(), new File[] { versioned },
                new File[] { tmp.toFile() }, true);
        // the last reference deletes its copy, so the next file system needs a fresh one
        vfs.createFileSystem().dispose();
        IServerFileSystem fs = vfs.createFileSystem();
        // A name that is not in the versioned folder resolves to the path in the temp folder, even
        // though a.txt does not exist there.
        assertEquals(new File(tmp.toFile(), "a.txt"), fs.getFile("a.txt"));
        fs.dispose();
        // Each file system created from it is disposed before the virtual file system itself.
        vfs.dispose();
    }

    @Test
    void passwordAndGroupRolesFromLdapProvider() throws Exception {
        // The in-memory LDAP directory listens on the loopback interface with port 0, and the
        // chosen port is read back with getListenPort.
        InMemoryDirectoryServerConfig cfg = new InMemoryDirectoryServerConfig("dc=example,dc=com");
        cfg.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0,
                null));
        // Extra bind credentials that the provider's authUser and authPass use to log in to the
        // directory.
        cfg.addAdditionalBindCredentials("cn=manager", "mgr");
        InMemoryDirectoryServer ldap = new InMemoryDirectoryServer(cfg);
        ldap.add("dn: dc=example,dc=com", "objectClass: top", "objectClass: domain", "dc: example");
        ldap.add("dn: uid=alice,dc=example,dc=com", "objectClass: inetOrgPerson", "uid: alice", "cn: Alice",
                "sn: A", "userPassword: pw1");
        // alice is a member of the admins group, carol is in no group, and there is no entry for
        // bob.
        ldap.add("dn: cn=admins,dc=example,dc=com", "objectClass: groupOfNames", "cn: admins",
                "member: uid=alice,dc=example,dc=com");
        ldap.add("dn: uid=carol,dc=example,dc=com", "objectClass: inetOrgPerson", "uid: carol", "cn: Carol",
                "sn: C", "userPassword: pw3");
        ldap.startListening();
        try {
            ServerRuntimeImpl runtime = new ServerRuntimeImpl();
            // userQuery puts the login into a uid filter, and GroupByMemberResolver derives roles
            // from groups whose member attribute names the user, which is why refresh is made to
            // require admins.
            String port = start(runtime, AUTH
                    + "<provider class=\"com.garnolor.dqc.communication.auth.server.LdapIdentityProvider\""
                    + " basePath=\"dc=example,dc=com\" userQuery=\"(uid=${login})\" authUser=\"cn=manager\""
                    + " authPass=\"mgr\"><urls><url>ldap://127.0.0.1:" + ldap.getListenPort() + "</url></urls>"
                    + "<roleResolvers><roleResolver class=\"com.garnolor.dqc.communication.auth.server"
                    + ".GroupByMemberResolver\" attribute=\"member\" basePath=\"dc=example,dc=com\"/>"
                    + "</roleResolvers></provider></method></methods></component>" + versionedFileSystem("admins"));

            // the role comes from the group the user is a member of
            assertEquals(0, ctl(port, "alice", "pw1", "refresh"));
            // carol authenticates but belongs to no group, so refresh returns 17.
            assertEquals(17, ctl(port, "carol", "pw3", "refresh"));
            // A wrong password and an unknown user both return 18 for status.
            assertEquals(18, ctl(port, "alice", "pw2", "status"));
            assertEquals(18, ctl(port, "bob", "pw1", "status"));
            stop(runtime, "-port=" + port, "-user=alice", "-password=" + encrypt("pw1"));
        } finally {
            // The directory is shut down in the finally block, so a failed assertion does not
            // leave its listener open.
            ldap.shutDown(true);
        }
    }

    @Test
    void fileSystemRpcListsOnlyWithinRoots() throws Exception {
        Path data = Files.createDirectories(tmp.resolve("data"));
        Files.writeString(data.resolve("a.txt"), "a");
        Files.writeString(tmp.resolve("secret.txt"), "s");
        ServerRuntimeImpl runtime = new ServerRuntimeImpl();
        // A shared-secret method with a trusted identity authenticates the clients, and the
        // file-system service is configured with the data folder as its only root.
        String port = start(runtime, "<component class=\"com.garnolor.dqc.server.services.AuthenticationService\">"
                + "<methods><method class=\"com.garnolor.dqc.communication.auth.server.SecretServerMethod\""
                + " secret=\"s3\"><identity class=\"com.garnolor.dqc.communication.auth.server.TrustIdentity\"/>"
                + "</method></methods></component>"
                + "<component class=\"com.garnolor.dqc.server.services.ServerFilesystemServiceComponent\">"
                + "<roots><root>data</root></roots></component>");

        // A client node holding the matching secret connects over RPC directly, without the
        // console.
        IClientNode client = new ClientNodeImpl(null, new CommunicationLoggerAdapter(new Slf4jLogger()));
        SecretClientMethod secret = new SecretClientMethod();
        secret.setSecret("s3");
        client.addAuthenticationMethod(secret);
        try {
            IRpcConnection connection = client.createRpcConection("127.0.0.1", Integer.parseInt(port));
            IServerFilesystemService fs = connection.lookup(IServerFilesystemService.class);
            RemoteFile[] roots = fs.getFilesystemRoots();
            assertEquals(1, roots.length);
            // Both paths are compared after canonicalizing, since the returned path may be written
            // differently from the local one.
            assertEquals(data.toFile().getCanonicalFile(), new File(roots[0].getAbsolutePath()).getCanonicalFile());
            RemoteFile[] children = fs.getChildren(roots[0].getAbsolutePath());
            assertEquals(1, children.length);
            assertEquals("a.txt", children[0].getName());
            // paths outside the roots, also through "..", are not served
            assertNull(fs.getChildren(tmp.toString()));
            // The path with .. begins inside data but resolves to a file beside that folder, and
            // the service returns null for it.
            assertNull(fs.getFile(data.resolve("../secret.txt").toString()));
        } finally {
            // The client is stopped in the finally block so its connection is released even when
            // an assertion fails; the server is stopped afterwards.
            client.stop(OnlineCtl.CONNECTION_TIMEOUT);
        }
        // Here the stop command authenticates with the secret instead of a user and password.
        stop(runtime, "-secret=s3", "-port=" + port);
    }

    /** Starts a server on a free RPC port with the given components; returns the port. */
    private String start(ServerRuntimeImpl runtime, String components) throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            // Binding to port 0 finds a free port, and the socket is closed before the server
            // binds the same port.
            port = socket.getLocalPort();
        }
        File config = tmp.resolve("server.xml").toFile();
        Files.createDirectories(tmp.resolve("temp"));
        // Every configuration gets a temp folder entry with an absolute path under the test
        // directory.
        Files.writeString(config.toPath(), "<server port=\"" + port + "\"><tempFolders><folder path=\""
                + tmp.resolve("temp") + "\"/></tempFolders><serverComponents>" + components + "</serverComponents></server>");
        runtime.startServer(config);
        assertEquals(ServerStatus.RUNNING, runtime.getServerStatus());
        return String.valueOf(port);
    }

    /** Stops the server with the console's stop command, run with the given options. */
    private static void stop(ServerRuntimeImpl runtime, String... options) throws Exception {
        // The options are copied into an array two elements longer, and the host and the stop
        // command fill the last two places.
        String[] args = Arrays.copyOf(options, options.length + 2);
        args[options.length] = "-host=127.0.0.1";
        args[options.length + 1] = "stop";
        assertEquals(0, new OnlineCtl(new StdOutLogger(false)).run(args));
        // The console's stop may return before the runtime reaches STOPPED, so the status is
        // polled every 50 ms for at most 10 seconds.
        long deadline = System.currentTimeMillis() + 10000;
        while (runtime.getServerStatus() != ServerStatus.STOPPED && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertEquals(ServerStatus.STOPPED, runtime.getServerStatus());
    }

    private static int ctl(String port, String user, String pwd, String command) {
        // Every remote command goes to the loopback host and passes the password in the console's
        // encrypted form.
        return new OnlineCtl(new StdOutLogger(false)).run(new String[] {"-host=127.0.0.1", "-port=" + port,
                "-user=" + user, "-password=" + encrypt(pwd), command});
    }

    /** The password as printed by the console's password command. */
    private static String encrypt(String pwd) {
        // The console's output is captured in memory, and the token after the "Encrypted
        // password:" label, up to the first whitespace, is returned.
        StringBuilderLogger logger = new StringBuilderLogger(10000);
        assertEquals(0, new OnlineCtl(logger).run(new String[] {"password", pwd}));
        Matcher m = Pattern.compile("Encrypted password: (\\S+)").matcher(logger.getContent());
        m.find();
        return m.group(1);
    }
}
