/*
 * Checks a launch by a signed challenge: it reads a port and a magic value from the environment
 * and connects over RPC to a validator service on localhost. It sends the service a message built
 * from the magic value, a random number and the current time. It accepts only if the reply is a
 * valid SHA1-with-RSA signature of exactly those bytes under the embedded public key. Missing
 * variables, a non-numeric port or a remote failure give false, and the connection and client node
 * are shut down on each of these paths.
 */
package com.garnolor.dqc.processor.launch;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.Base64Coder;
import com.garnolor.dqc.commons.util.SecureUtils;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.communication.client.ClientNodeImpl;
import com.garnolor.dqc.communication.client.IClientNode;
import com.garnolor.dqc.communication.rpc.common.INamingContainer;
import com.garnolor.dqc.communication.rpc.common.IRpcConnection;
import com.garnolor.dqc.communication.rpc.common.NamingContainerImpl;
import com.garnolor.dqc.server.interfaces.services.ILaunchValidatorService;
import com.garnolor.dqc.server.interfaces.util.SimpleCommunicationLogger;

import java.rmi.RemoteException;
import java.util.Random;

/**
 * Checks the launch against a validator service on localhost, whose port and magic string
 * are passed in environment variables.
 *
 */
public class LaunchValidator {

    /**
     * Remote public key, used for validating signature. Implicit encoding: ASN.1 (X.509 format).
     */
    private static final byte[] PUBLIC_KEY = {};

    /**
     * Shared across calls; supplies the random part of each challenge message.
     */
    private static Random random = new Random();

    /**
     * Returns <code>true</code> in case of valid checking.
     */
    public static boolean check() {
        String port = System.getenv("ATC_LICENSE_PORT");
        String magic = System.getenv("ATC_LICENSE_MAGIC");
        // Both variables are required; without either, no connection is attempted.
        if (port == null || magic == null) {
            // communication is not present => fail
            return false;
        }
        INamingContainer nc = new NamingContainerImpl();
        IClientNode clientNode = new ClientNodeImpl(nc, new SimpleCommunicationLogger());
        IRpcConnection connection = null;
        try {
            // A non-numeric port makes Integer.parseInt throw NumberFormatException, which the
            // catch below turns into false.
            connection = clientNode.createRpcConection("localhost", Integer.parseInt(port));
            ILaunchValidatorService svc = connection.lookup(ILaunchValidatorService.class);
            AssertUtil.assertNotNull(svc, "Launch validator service is missing.");
            // The random long and the timestamp make each challenge different, so a signature
            // returned for an earlier message does not verify for this one.
            String message = magic + ':' + random.nextLong() + ':' + System.currentTimeMillis();
            byte[] data = StringUtil.getUtf8Bytes(message);
            // The request and the reply both travel as Base64 text; the decoded reply is taken to
            // be the raw signature bytes.
            byte[] result = Base64Coder.decode(svc.check(Base64Coder.encode(data)));
            // Verification runs over the bytes this method sent, not over anything echoed back, so
            // the service has to sign exactly this challenge.
            return SecureUtils.verify(data, "SHA1WITHRSA", result, SecureUtils.bytesToKey(PUBLIC_KEY));

        } catch (RemoteException e) {
            return false;
        } catch (NumberFormatException e) {
            return false;
        } finally {
            // The connection is null when createRpcConection threw, so only an opened connection
            // is disconnected.
            if (connection != null) {
                try {
                    connection.disconnect(1000);
                } catch (RemoteException e) {
                    // ignored during cleanup
                }
            }
            // The client node is stopped on every path, even when no connection was made.
            try {
                clientNode.stop(1000);
            } catch (RemoteException e) {
                // ignored during cleanup
            }
        }
    }
}
