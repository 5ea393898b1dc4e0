/*
 * Implements the "password" console command, which encrypts a passphrase with the default
 * encryption engine and logs the encrypted form, while the plain text is shown only as asterisks.
 * execute accepts either one argument (the passphrase, using the engine's default cipher) or two
 * (a "-cipher" option followed by the passphrase). Any other argument shape throws
 * IllegalCommandSyntaxException. The command returns 17 for an unsupported cipher and 0 on
 * success, and it never uses the connection.
 */
package com.garnolor.dqc.server.bin;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.util.SecureUtils;
import com.garnolor.dqc.communication.rpc.common.IRpcConnection;
import com.garnolor.lib.securityutil.javaencryption.DefaultEncryptionEngine;

/**
 * Class for generic abstract command execution in online ctl command line
 */
public class PasswordCommand implements IOnlineCtlCommand {

    private final IMessageResources res;

    public PasswordCommand(IMessageResources res) {
        this.res = res;
    }

    public String getName() {
        return "password";
    }

    public String getArgumentHint() {
        return "[-aes|-des|-desede] passphrase";
    }

    public String getUsage() {
        return "online.console.password.usage";
    }

    public String getCategory() {
        return "online.console.usage.basicCommands";
    }

    public int execute(ILogger logger, IRpcConnection connection, String[] args) throws Exception {
        // 1.) encrypt password using the cipher supplied as argument
        final DefaultEncryptionEngine encryptionEngine = DefaultEncryptionEngine.getEngine();
        String pwd;
        String cipher;
        // Example: ["-aes", "secret"] gives cipher "aes" and pwd "secret". ["-", "x"] fails
        // because the option must be longer than one character, and three arguments also fail.
        if (args.length == 1) {
            pwd = args[0];
            cipher = encryptionEngine.getDefaultCipher();
        } else if (args.length != 2 || args[0].length() <= 1 || args[0].charAt(0) != '-') {
            // invalid command-line arguments
            throw new IllegalCommandSyntaxException(res.getMessage("online.console.password.invalidParams"));
        } else {
            cipher = args[0].substring(1);
            pwd = args[1];
        }

        // The fatal message shows the cipher name together with the key length that SecureUtils
        // reports for it, and the method returns 17 before anything is encrypted.
        if (!encryptionEngine.isSupported(cipher)) {
            logger.fatal(res.getMessage("online.console.password.unsupportedCipher",
                    new Object[]{cipher, Integer.valueOf(SecureUtils.getKeyLenght(cipher))}));
            return 17;
        }

        // the plain password is masked in the log
        logger.info(res.getMessage("online.console.creatingPassword", new Object[]{"******"}));

        // 2.) print the result
        String encrypted = encryptionEngine.encryptProperty(pwd, cipher);
        // The encrypted value logged at info level is the command's only result output.
        logger.info(res.getMessage("online.console.encryptedPassword", new Object[]{encrypted}));

        return 0;
    }

}
