/*
 * Authenticates clients against an ordered list of authentication methods, through either of two
 * routes. The credential route asks every method for an identity, wraps all that it finds in one
 * UserPrincipal and adds roles from the optional role mapping provider. The socket route sends the
 * client the method names, runs a session of the method the client picks until the session stops,
 * and allows up to three attempts. Methods and the provider must be set before init, and init must
 * run before use.
 */
package com.garnolor.dqc.communication.auth.server;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.registry.ServiceRegistry;
import com.garnolor.dqc.commons.security.IIdentity;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.communication.auth.common.Commands;
import com.garnolor.dqc.communication.auth.common.Communicator;
import com.garnolor.dqc.communication.auth.common.IFileContext;
import com.garnolor.dqc.communication.auth.common.ISocket;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The authenticator is responsible for authenticating clients and maintaining 
 * of the authentication state. One authenticator can (and should) be used 
 * for more than one client authentication. 
 * Methods of NetSecro authenticator are implemented by classes that implement
 * {@link IServerAuthenticationMethod} interface and they have to be registered 
 * by calling {@link #setMethods(IServerAuthenticationMethod[])}. 
 * {@link IServerAuthenticationSession}s then allow for cooperation with those methods 
 * on particular incoming connections. 
 */
public class ServerAuthenticator implements IServerAuthenticator {

    /**
     * Number of sessions the socket route may run before it sends QUIT and gives up.
     */
    private static final int MAX_AUTH_ATTEMPTS = 3;
    /**
     * List order decides the order of names sent to clients and the order of identities inside a
     * UserPrincipal.
     */
    private List<IServerAuthenticationMethod> methods = new ArrayList<IServerAuthenticationMethod>();
    /**
     * Optional; when it is null, no roles are added to resolved identities.
     */
    private IRoleMappingProvider roleMappingProvider;

    @Override
    public void init(IFileContext fileContext, ServiceRegistry registry, ILogger logger) throws ServerConfigException {
        // Each method is initialised first, then the role mapping provider; the first
        // ServerConfigException stops the rest.
        if (methods == null) {
            throw new ServerConfigException("No authentication methods specified.");
        }
        for (IServerAuthenticationMethod method : methods) {
            method.init(fileContext, registry, logger);
        }
        if (roleMappingProvider != null) {
            roleMappingProvider.init(fileContext, logger);
        }
    }

    @Override
    public void setRoleMappingProvider(IRoleMappingProvider roleMappingProvider) {
        this.roleMappingProvider = roleMappingProvider;
    }

    /** Set authentication methods that should be used.
     * @param ams the methods
     */
    public void setMethods(IServerAuthenticationMethod[] ams) {
        // Copies into an ArrayList, because the list from Arrays.asList has a fixed size and
        // addMethod would throw on it.
        methods = new ArrayList<IServerAuthenticationMethod>(Arrays.asList(ams));
    }

    /**
     * Get configured authentication methods.
     * @return set of the authentication methods.
     */
    public IServerAuthenticationMethod[] getMethods() {
        return methods.toArray(new IServerAuthenticationMethod[methods.size()]);
    }

    /** Add one more method to be used. 
     * @param asm the method to add.
     * @throws ServerConfigException 
     */
    public void addMethod(IServerAuthenticationMethod asm) throws ServerConfigException {
        methods.add(asm);
    }

    @Override
    public boolean supportsUserAndPassword() {
        // True as soon as any one method accepts user name and password.
        for (IServerAuthenticationMethod method : methods) {
            if (method.supportsUserAndPassword()) {
                return true;
            }
        }
        return false;
    }

    public IIdentity authenticate(String userName, String password, InetAddress address, boolean secureConn) {
        if (methods == null || methods.size() == 0) {
            throw new IllegalStateException("Server Authenticator : no authentication methods initialized.");
        }
        List<IIdentity> identities = new ArrayList<IIdentity>();
        // Every method contributes: its credential result if it has one, otherwise its
        // unauthenticated identity. For example, with a TRUST method and a method that rejects the
        // password but has no unauthenticated identity, only the TRUST identity is collected.
        for (IServerAuthenticationMethod method : methods) {
            IIdentity id = null;
            if (method.supportsUserAndPassword()) {
                id = method.authenticate(userName, password);
            }
            if (id==null) {
                id = method.unauthenticatedIdentity();
            }
            if (id!=null) {
                identities.add(id);
            }
        }
        return resolveRoles(identities, address, secureConn);
    }
    
    @Override
    public IIdentity authenticateDefault(InetAddress address, boolean secureConn) {
        if (methods == null || methods.size() == 0) {
            throw new IllegalStateException("Server Authenticator : no authentication methods initialized.");
        }
        List<IIdentity> identities = new ArrayList<IIdentity>();
        for (IServerAuthenticationMethod method : methods) {
            // Credentials are never checked here; only identities that need no login are
            // collected.
            IIdentity id = method.unauthenticatedIdentity();
            if (id != null) {
                identities.add(id);
            }
        }
        return resolveRoles(identities, address, secureConn);
    }

    private IIdentity resolveRoles(List<IIdentity> identities, InetAddress address, boolean secureConn) {
        IIdentity id;

        // With no identities at all, the caller still gets a DummyIdentity and never null.
        if (identities.size() == 0) {
            id = new DummyIdentity();
        } else {
            // The UserPrincipal takes its name from the first identity, which comes from the
            // earliest method in the list.
            id = new UserPrincipal(identities.toArray(new IIdentity[identities.size()]));
        }

        if (roleMappingProvider != null) {
            RoleContext context = new RoleContext(id, address, secureConn);
            Set<String> roles = roleMappingProvider.resolveRoles(context);
            // An empty role set leaves the identity unwrapped, so ExtendedIdentity appears only
            // when the provider added at least one role.
            if (roles.size()>0) {
                id = new ExtendedIdentity(id, roles);
            }
        }
        return id;
    }

    /**
     * Returns the session's client identity on success, or null when the client quits, names an
     * unknown method or fails three times. Only the three-failure case sends QUIT back.
     */
    public IIdentity authenticate(ISocket socket) {
        Communicator comm = new Communicator(socket);

        switchEcryption(comm);

        int loops = 0;
        while (loops < MAX_AUTH_ATTEMPTS) {
            IServerAuthenticationMethod asm = findMethod(comm);
            // A QUIT reply or an unknown method name ends the whole negotiation, not just this
            // attempt.
            if (asm == null) {
                return null;
            }
            IServerAuthenticationSession session = asm.createSession();
            // Each session decides how many messages it exchanges: two for the secret session, one
            // for the trust session.
            while (session.willContinue()) {
                byte[] receive = comm.receiveBytes();
                // A CANCEL message ends the session early, so it is not authenticated and the
                // attempt counts towards the limit.
                if (Arrays.equals(receive,Commands.CANCEL)){
                    break;
                }
                byte[] send = session.performAuthenticationLoop(receive, socket.getRemoteAddress());
                comm.sendBytes(send);
            }
            if (session.isAuthenticated()) {
                comm.sendBytes(Commands.AUTHENTICATED);
                return session.getClientIdentity();
            }
            // A failed or cancelled session goes back to method selection, where the client
            // receives the list again.
            loops++;
        }
        comm.sendBytes(Commands.QUIT);
        return null;
    }

    private IServerAuthenticationMethod findMethod(Communicator comm) {
        if (methods == null || methods.size() == 0) {
            throw new IllegalStateException("Server Authenticator : no authentication methods initialized.");
        }
        // With methods named SECRET and TRUST, the client receives "SECRET|TRUST".
        StringBuffer sb = new StringBuffer();
        for (IServerAuthenticationMethod method : methods) {
            sb.append(method.name()).append('|');
        }
        // Removes the trailing '|'; the list is known to be non-empty here, so the length is at
        // least one.
        sb.setLength(sb.length() - 1);
        comm.sendString(sb.toString());

        byte[] receive = comm.receiveBytes();
        if (Arrays.equals(receive, Commands.QUIT)) {
            return null;
        }

        return findMethod(StringUtil.fromUtf8Data(receive));
    }

    /**
     * Exact, case-sensitive name match; if two methods share a name, the earlier one in the list
     * wins.
     */
    private IServerAuthenticationMethod findMethod(String methodName) {
        Iterator<IServerAuthenticationMethod> iter = methods.iterator();
        while (iter.hasNext()) {
            IServerAuthenticationMethod method = iter.next();
            if (method.name().equals(methodName)) {
                return method;
            }
        }
        return null;
    }

    private void switchEcryption(Communicator comm) {
        // no encryption switch is performed
    }
}
