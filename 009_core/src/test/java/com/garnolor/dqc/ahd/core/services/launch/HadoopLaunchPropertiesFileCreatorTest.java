/*
 * Tests the launch properties file that HadoopLaunchPropertiesFileCreator writes. Each test builds
 * a provider over the temporary folder and runs createVMRunnerConfigFile with an encryption that
 * reverses its input. It then loads the written file as Properties and deletes it. The cases cover
 * a native MapReduce run, a gateway Spark run without a password, and an authentication type the
 * creator refuses.
 */
package com.garnolor.dqc.ahd.core.services.launch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.garnolor.dqc.ahd.core.EngineType;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Launch properties file of a hadoop job: configuration files of the engine, authentication keys
 * for native and gateway runs, the password passed through the encryption.
 */
class HadoopLaunchPropertiesFileCreatorTest {

    /**
     * JUnit gives each test a fresh folder. The provider reports it as the hadoop configuration
     * folder, so files written into it are what the creator finds.
     */
    @TempDir
    Path tmp;

    @Test
    void nativeRunGetsEngineFilesAndEncryptedPassword() throws Exception {
        // Both files are empty; only their presence in the configuration folder decides whether
        // the creator lists them.
        Files.writeString(tmp.resolve("custom.properties"), "");
        Files.writeString(tmp.resolve("spark.properties"), "");
        Properties p = create(provider("basic", Map.of("basic.user", "u", "basic.password", "secret"), true, EngineType.MAP_REDUCE));
        // For a native run the folder itself goes under "conf", and each engine file is keyed by
        // its file name with its full path as the value.
        assertEquals(tmp.toString(), p.getProperty("conf"));
        assertEquals(tmp.resolve("custom.properties").toString(), p.getProperty("custom.properties"));
        // the spark file is not for a MapReduce run
        assertFalse(p.containsKey("spark.properties"));
        assertEquals("basic", p.getProperty("auth"));
        assertEquals("u", p.getProperty("basic.user"));
        // The encryption given to the creator reverses text, so "secret" comes out as "terces";
        // this proves the password went through it.
        assertEquals("terces", p.getProperty("basic.password"));
    }

    @Test
    void gatewayRunWithoutPasswordHasNoAuthentication() throws Exception {
        // No "basic.password" entry is in the map, so getAuthProperty returns null for the
        // password.
        Properties p = create(provider("basic", Map.of("basic.user", "u"), false, EngineType.SPARK));
        assertFalse(p.containsKey("conf"));
        // Without a password the gateway authentication type is written as "NONE", while the user
        // name is still passed under "user".
        assertEquals("NONE", p.getProperty("gateway.authType"));
        assertEquals("u", p.getProperty("user"));
        assertFalse(p.containsKey("password"));
    }

    @Test
    void unknownAuthenticationIsRefused() {
        // "ldap" is not an authentication type the creator handles, so building the file must
        // throw IllegalStateException.
        assertThrows(IllegalStateException.class, () -> create(provider("ldap", Map.of(), true, EngineType.SPARK)));
    }

    private Properties create(IHadoopLaunchPropertiesProvider provider) throws Exception {
        // Reversing the text lets the assertions tell an encrypted value from the plain one.
        File file = new HadoopLaunchPropertiesFileCreator(provider, value -> new StringBuilder(value).reverse().toString())
                .createVMRunnerConfigFile();
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            p.load(in);
        } finally {
            // The file is deleted in finally, so it is removed even when loading fails.
            file.delete();
        }
        return p;
    }

    /**
     * The anonymous provider answers from the arguments. Runtime properties are empty, and keys
     * missing from the auth map give null.
     */
    private IHadoopLaunchPropertiesProvider provider(String authType, Map<String, String> auth, boolean nativeRun, EngineType engine) {
        return new IHadoopLaunchPropertiesProvider() {
            public String getHadoopConfiguration() {
                return tmp.toString();
            }

            public Map<String, String> getRuntimeProperties() {
                return Map.of();
            }

            public String getAuthType() {
                return authType;
            }

            public String getAuthProperty(String propertyName) {
                return auth.get(propertyName);
            }

            public boolean isNativeExecution() {
                return nativeRun;
            }

            public EngineType getEngineType() {
                return engine;
            }
        };
    }
}
