package com.garnolor.dqc.server.bin;

import com.garnolor.dqc.commons.getopt.OptionName;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.server.config.ServerConfigBean;
import com.garnolor.dqc.server.util.ServerUtil;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Command line options of the online console.
 */
public class CommandLineOptions {
    /**
     * Used when no -host option is given.
     */
    private String hostname = "localhost";
    /**
     * Zero means not given; the port is then read from the config file.
     */
    private int port;
    private String configFile;
    /**
     * Shared secret for servers that authenticate with a secret instead of user and password.
     */
    private String secret;
    private String username;
    private String password;
    private String license;
    private String commandFile;

    @OptionName("host")
    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    @OptionName("port")
    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    @OptionName("config")
    public String getConfigFile() {
        return configFile;
    }

    public void setConfigFile(String configFile) {
        this.configFile = configFile;
    }

    @OptionName("secret")
    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    @OptionName("user")
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Encrypted password, as printed by the password command.
     */
    @OptionName("password")
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @OptionName("license")
    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    @OptionName("commandFile")
    public String getCommandFile() {
        return commandFile;
    }

    public void setCommandFile(String commandFile) {
        this.commandFile = commandFile;
    }

    /**
     * When no port was given, reads the communication port from the server config file.
     *
     * @param logger logger for information about the port used
     * @throws FileNotFoundException if the config file does not exist
     * @throws Exception if the config file cannot be read
     */
    public void extractCommunicationPort(ILogger logger) throws FileNotFoundException, Exception {
        // A given port wins over the config file; with neither, the port stays zero.
        if (port != 0 || configFile == null) {
            return;
        }
        File file = new File(configFile);
        // Also false for a directory, which is thus reported as not found as well.
        if (!file.isFile()) {
            throw new FileNotFoundException(configFile);
        }
        ServerConfigBean config = (ServerConfigBean) ServerUtil.readConfig(file, ServerConfigBean.class);
        // The config file may itself hold 0, so the port can still be zero afterwards.
        port = config.getPort();
        logger.debug("Communication port " + port + " read from " + configFile);
    }
}
