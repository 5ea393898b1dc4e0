/*
 * Reads the server's '|'-separated list of method names and builds one session for each name that
 * a configured client method matches. It then runs each session's attempts in the server's order.
 * After every attempt it reads one reply from the server: QUIT ends with false, and otherwise a
 * successful attempt ends with true. When every session runs out of attempts, it sends QUIT and
 * returns false.
 */
package com.garnolor.dqc.communication.auth.client;

import com.garnolor.dqc.commons.util.TypedList;
import com.garnolor.dqc.communication.auth.common.Commands;
import com.garnolor.dqc.communication.auth.common.Communicator;
import com.garnolor.dqc.communication.auth.common.ISocket;

import java.util.Arrays;
import java.util.List;

/**
 * Implements authentication in client environment.  
 */
public class ClientAuthenticator {
    private IClientAuthenticationMethod[] authMethods;

    public ClientAuthenticator(IClientAuthenticationMethod[] authMethods) {
        this.authMethods = authMethods;
    }
    
    private void switchEcryption(Communicator comm) {
	
    }
    
    /**
    * Authenticates client against server. 
    *  
    * @param socket socket connecting directly to server
    */
    public boolean authenticate(ISocket socket) {  
        Communicator comm = new Communicator(socket);
        switchEcryption(comm);
        String received = comm.receiveString();  
        
        List<String> serverMethods = Arrays.asList(received.split("\\|"));

        TypedList sessList = new TypedList(IClientAuthenticationSession.class);
        for(String serverMethod : serverMethods) {
            for(IClientAuthenticationMethod clientMethod : this.authMethods) {
                // The break keeps only the first client method with a matching name, so duplicates
                // in authMethods add nothing, but a name the server lists twice yields two
                // sessions.
                if(clientMethod.getName().equals(serverMethod) ) {
                    sessList.add(clientMethod.createSession());
                    break;
                }
            }
        }
        IClientAuthenticationSession[] sessions = (IClientAuthenticationSession[]) sessList.toArray();
        
        for(int i = 0; i < sessions.length; ++i) {
            IClientAuthenticationAttempt attempt = null;
            while(null != (attempt = sessions[i].createAttempt())) {
                boolean auth = attempt.authenticate(socket);
                // The reply is read even after a failed attempt, and QUIT is checked before auth,
                // so a QUIT reply outweighs a successful attempt.
                byte[] response = comm.receiveBytes();
                if(Arrays.equals(response, Commands.QUIT)) {
                    return false;
                } else if(auth) { 
                      return true;
                }
            }            
        }
        
        comm.sendBytes(Commands.QUIT);
        return false;
 
    }

}
