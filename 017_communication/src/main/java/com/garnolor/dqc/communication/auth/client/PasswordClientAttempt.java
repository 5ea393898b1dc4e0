package com.garnolor.dqc.communication.auth.client;

import com.garnolor.dqc.commons.util.SecureUtils;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.communication.auth.common.Commands;
import com.garnolor.dqc.communication.auth.common.Communicator;
import com.garnolor.dqc.communication.auth.common.ISocket;
import com.garnolor.dqc.communication.internal.auth.AuthUtils;

import java.security.PublicKey;
import java.util.Arrays;

/**
* Attempt of client to authenticate on server, using username and password. 
*/
public class PasswordClientAttempt implements IClientAuthenticationAttempt {
	private PasswordClientSession session;
	private IPasswordProvider provider;

	/**
	* Constructor for PasswordClientAttempt. 
	* 
	* @param session session this attempt belongs to. 
	*/
	public PasswordClientAttempt(PasswordClientSession session) {
		this.session = session;
	}
	
	/**
	* Prompts for password using the password provider. 
	* Sends nonce, name and password data as RSA encrypted tuple.
	* Waits for result of authentication and notifies the provider about it.
	*
	* @param socket direct server socket. 
	* @return result of authentication. If false, new attempt can be made.  
	*/
	public boolean authenticate(ISocket socket) {
		Communicator comm = new Communicator(socket);
		// Opening shared with the secret and trust attempts: the method name, then an empty
		// string.
		comm.sendString("PASSWORD");
		comm.sendString("");
		byte[] received = comm.receiveBytes();
		
		// The server reply is a tuple: first the challenge, then the encoded public key used to
		// encrypt the answer.
		byte[][] tuple = AuthUtils.decodeTuple(received); 
		byte[] challenge = tuple[0];
		byte[] key = tuple[1];
				
		NamePasswordPair pair = provider.promptForPassword();
		// Null means the user left. CANCEL replaces the credentials, and the session is disabled
		// so no further attempt is made.
		if(pair == null) {
			comm.sendBytes(Commands.CANCEL);
			session.disable();
			return false;
		}
		byte[] name = StringUtil.getUtf8Bytes(pair.getName());
		byte[] password = StringUtil.getUtf8Bytes(pair.getPassword());
		// The challenge is echoed inside the encrypted tuple, ahead of the UTF-8 name and
		// password.
		byte[] data = AuthUtils.encodeTuple(new byte[][]{ challenge, name, password });
		PublicKey pubKey = SecureUtils.bytesToKey(key);
		byte[] encrypted = SecureUtils.encrypt(data, pubKey, "RSA/ECB/PKCS1Padding");
		comm.sendBytes(encrypted);
		data = comm.receiveBytes();
		// Any reply other than OK counts as rejection. The provider decides whether another
		// attempt follows.
		boolean accepted = Arrays.equals(Commands.OK, data);
        if(accepted) {
            provider.onPasswordAccepted(session, pair);
        } else {
            provider.onPasswordDeclined(session, pair);
        }
        
		return accepted;
	}
	
	/**
	* Sets password provider for authentication session. 
	* 
	* @param provider password provider. 
	*/
	public void setProvider(IPasswordProvider provider) {
		// PasswordClientSession calls this right after construction, and authenticate() uses the
		// provider.
		this.provider = provider;
	}

}
