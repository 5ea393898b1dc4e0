/*
 * Static helpers that turn a configuration store into an authenticated REST client and then drive
 * workspace and jobs endpoints with it. createClient reads the URL and timeout, and
 * createConnectionProvider picks bearer-token or user/password authentication from dbr.authType.
 * runNotebook uploads source, submits it as a run, polls until the run ends, then fetches the
 * output and cleans up. The map builders assemble request bodies and query parameters from flat
 * key/value argument lists, and createMountScript renders a Scala script that remounts storage
 * using decrypted config values.
 */
package com.garnolor.dqc.databricks.core;

import com.garnolor.dqc.azure.auth.aad.AzureIdentityResourceHelperProvider;
import com.garnolor.dqc.commons.auth.ITokenProvider;
import com.garnolor.dqc.commons.fs.FileClientPaths;
import com.garnolor.dqc.commons.fs.FileUtils;
import com.garnolor.dqc.commons.fs.ISimpleFileSystem;
import com.garnolor.dqc.commons.fs.MapPathFileSystem;
import com.garnolor.dqc.commons.http.AuthHttpClient;
import com.garnolor.dqc.commons.http.BearerConnectionProvider;
import com.garnolor.dqc.commons.http.IHttpConnectionProvider;
import com.garnolor.dqc.commons.http.UserNameConnectionProvider;
import com.garnolor.dqc.commons.security.EncryptSupport;
import com.garnolor.dqc.commons.security.IEncryptSupport;
import com.garnolor.dqc.commons.util.Base64Coder;
import com.garnolor.dqc.commons.util.collections.IConfigStore;
import com.garnolor.dqc.commons.util.parse.ParseUtils;
import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

/**
 * The helper class
 */
public class DbrUtils {

  /**
   * Pretty-printing, so toJson output spans several indented lines.
   */
  private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
  /**
   * Shared decryptor for secret config values: the token, the password and every mount config
   * entry.
   */
  private static final IEncryptSupport ENCRYPT = EncryptSupport.getInstance();

  public static String toJson(Object obj) {
    return GSON.toJson(obj);
  }

  /**
   * Compares with opt.equals(val), so a null val returns false.
   */
  public static boolean isOneOf(String val, String... options) {
    for (String opt : options) {
      if (opt.equals(val)) {
        return true;
      }
    }

    return false;
  }

  /**
   * Returns the stored value or throws IllegalStateException naming the key.
   */
  public static String getMandProp(IConfigStore conf, String key) {
    String out = conf.getValue(key);
    if (out == null) {
      throw new IllegalStateException("Property " + key + " is not set");
    }
    return out;
  }

  public static Collection<String>[] deployClassPath(ISimpleFileSystem fs, Collection<URL> classPath, Consumer<String> logger) throws IOException {
    FileClientPaths fcp = new FileClientPaths();
    // Wraps fs so every path it is given first goes through fcp.adjustPath.
    ISimpleFileSystem sfs = new MapPathFileSystem(fs, fcp::adjustPath);

    // Index 0 collects paths the deploy reports as changed and index 1 the unchanged ones; each is
    // stored after adjustPath.
    Collection<String>[] out = new Collection[]{new ArrayList<>(classPath.size()), new ArrayList<>(classPath.size()),};
    BiConsumer<String, Boolean> outPaths = (path, changed) -> out[changed ? 0 : 1].add(fcp.adjustPath(path));

    FileUtils.deployClassPath(sfs, classPath, true, false, outPaths, logger);

    return out;
  }

  /**
   * Creates HttpConnectionProvider from the config
   *
   * @return provider
   * @throws IllegalStateException when something is not specified
   */
  public static IHttpConnectionProvider createConnectionProvider(IConfigStore conf) {
    String authType = conf.getValue("dbr.authType");
    if (authType == null) {
      throw new IllegalStateException("Cannot find dbr.authType parameter");
    }
    // we try AAD_XXX providers first
    if (authType.startsWith("AAD_")) {
      AzureIdentityResourceHelperProvider azureIdentityResource = AzureIdentityResourceHelperProvider.getInstance();
      ClassLoader identityCL = azureIdentityResource.getIdentityClassLoader();

      try {
        // Writes the type into the caller's store before the token provider, which receives that
        // same store, is built.
        conf.setValue("dbr.aad.authType", authType);
        // Loaded by name through the identity class loader; if reflection fails, control falls
        // through to the switch, where an AAD_ type matches no case and ends in
        // IllegalStateException.
        ITokenProvider tokenProvider = ReflectionUtil.createClassInstance("com.garnolor.dqc.azure.auth.aad.ActiveDirectoryTokenProvider",
            new Class[]{IConfigStore.class}, new Object[]{conf},
            ITokenProvider.class,
            identityCL);
        return new BearerConnectionProvider(tokenProvider);
      } catch (ReflectionException e) {
        // we try to default to other way
      }
    }

    switch (authType) {
      case "PERSONAL_TOKEN":
        // Decrypted once here; the provider then hands out this same token on every request.
        String token = ENCRYPT.decrypt(conf.getValue("dbr.token"));
        return new BearerConnectionProvider(() -> () -> token);
      case "BASIC_AUTH":
        String user = conf.getValue("dbr.user");
        // Only the password is decrypted; dbr.user is used as stored.
        String password = ENCRYPT.decrypt(conf.getValue("dbr.password"));
        return new UserNameConnectionProvider(user, password);
      default:
        throw new IllegalStateException("Cannot find auth type method " + authType);
    }
  }

  public static DbrRestClient createClient(IConfigStore conf) throws MalformedURLException {
    String url = getMandProp(conf, "dbr.url");
    // dbr.timeout is converted by ParseUtils.getTimeMs with a 5000 ms default, then narrowed to
    // int.
    int timeout = (int) ParseUtils.getTimeMs(conf.getValue("dbr.timeout"), 5000L);

    URL baseUrl = new URL(url);
    IHttpConnectionProvider provider = createConnectionProvider(conf);
    AuthHttpClient client = new AuthHttpClient(baseUrl, timeout, provider);
    // Uses the default /api/2.0/ prefix.
    return new DbrRestClient(client);
  }

  /**
   * Runs simple notebook and returns its output
   *
   * @param notebookName specify notebook name, otherwise a temporary one is created (removed after run)
   */
  public static String runNotebook(ClientApiBase api, String clusterId, String notebookName, String content) throws Exception {
    // 1. Upload a notebook
    String notebook = notebookName == null ? ("/Shared/tmp-" + System.currentTimeMillis()) : notebookName;
    // Without notebookName the path is /Shared/tmp- plus the current millisecond time; the content
    // is uploaded base64-encoded as Scala source, replacing any notebook already at that path.
    api.callPost("workspace/import", null,
        makeEntityMap(null,
            "path", notebook,
            "language", "SCALA",
            "overwrite", "true",
            "format", "SOURCE",
            "content", Base64Coder.encode(content.getBytes())));

    // 2. Start a new job
    JsonObject res = api.callPost("jobs/runs/submit", null,
        makeEntityMap(null,
            "notebook_task",
            makeEntityMap(null,
                "notebook_path", notebook),
            "existing_cluster_id",
            clusterId));

    // run_id from the submit response identifies the run for polling, fetching output and
    // deletion.
    long runId = res.get("run_id").getAsLong();
    Map<String, String> runIdParm = makeParmMap(null, "run_id", runId);

    // Polls once a second; any life-cycle state other than TERMINATED, SKIPPED or INTERNAL_ERROR
    // sleeps and repeats.
    while (true) {
      res = api.callGet("jobs/runs/get", runIdParm);
      JsonObject state = res.getAsJsonObject("state");

      if (isOneOf(state.get("life_cycle_state").getAsString(), "TERMINATED", "SKIPPED", "INTERNAL_ERROR")) {
        // Any result_state other than SUCCESS throws, with the whole state object in the message.
        if (!"SUCCESS".equals(state.get("result_state").getAsString())) {
          throw new IllegalStateException("Notebook run failed: " + state);
        }

        // 3. Get run result
        res = api.callGet("jobs/runs/get-output", runIdParm);
        // Reads notebook_output.result as a string.
        String result = res.getAsJsonObject("notebook_output").get("result").getAsString();

        //  4. Delete the run entry
        res = api.callPost("jobs/runs/delete", null, makeEntityMap(null, "run_id", runId));

        // 5. And notebook (if it was tmp)
        if (notebookName == null) {
          res = api.callPost("workspace/delete", null, makeEntityMap(null, "path", notebook));
        }

        return result;
      }
      // An InterruptedException from the sleep propagates through the throws clause.
      Thread.sleep(1000);
    }
  }

  /**
   * Builds Scala source in order: optional check, unmount, config map, mount, refresh; url, point
   * and checkFile are inserted verbatim between double quotes.
   */
  public static String createMountScript(String url, String point, String checkFile, IConfigStore conf) {
    StringBuilder sb = new StringBuilder();

    if (checkFile != null) {
      // If removing checkFile succeeds, the script exits with MOUNTED before any remount happens.
      sb.append(createTryCatch(MessageFormat.format("if (dbutils.fs.rm(\"{0}\")) dbutils.notebook.exit(\"MOUNTED\")", checkFile)));
    }

    // Wrapped so that a point which is not currently mounted does not stop the script.
    sb.append(createTryCatch(MessageFormat.format("dbutils.fs.unmount(\"{0}\")", point)));

    sb.append("val configs = Map(\n");
    // d marks that an entry has been written, so a comma goes before every entry but the first;
    // entries a=1 and b=2 render as "a" -> "1", then "b" -> "2" on the next line, and an empty
    // store yields an empty Map().
    boolean d = false;
    for (Map.Entry<String, String> me : conf) {
      if (d) {
        sb.append(",\n");
      }

      // Every entry of conf is included, each value passed through decrypt.
      sb.append(MessageFormat.format("  \"{0}\" -> \"{1}\"", me.getKey(), ENCRYPT.decrypt(me.getValue())));

      d = true;
    }
    sb.append(")\n");

    sb.append(MessageFormat.format("dbutils.fs.mount(source = \"{0}\", mountPoint = \"{1}\", extraConfigs = configs)\n", url, point));
    sb.append("dbutils.fs.refreshMounts");

    return sb.toString();
  }

  private static String createTryCatch(String command) {
    // The catch swallows any Exception, so a failure of the command is ignored.
    return "try { " + command + " } catch { case e: Exception => }\n";
  }

  /**
   * Fills out, or a new HashMap when out is null, from alternating keys and values: keys use
   * toString, a later duplicate key overwrites an earlier one, and a trailing key without a value
   * gets null; (null, "run_id", 5L) gives {run_id=5}.
   */
  public static Map<String, Object> makeEntityMap(Map<String, Object> out, Object... kvals) {
    if (out == null) {
      out = new HashMap<>();
    }

    for (int i = 0; i < kvals.length; i += 2) {
      String key = kvals[i].toString();
      Object val = i + 1 < kvals.length ? kvals[i + 1] : null;

      out.put(key, val);
    }

    return out;
  }

  /**
   * Like makeEntityMap, but stores each value as its toString and keeps null as null, so run_id
   * 42L becomes the string 42.
   */
  public static Map<String, String> makeParmMap(Map<String, String> out, Object... kvals) {
    if (out == null) {
      out = new HashMap<>();
    }

    for (int i = 0; i < kvals.length; i += 2) {
      String key = kvals[i].toString();
      Object val = i + 1 < kvals.length ? kvals[i + 1] : null;

      out.put(key, val == null ? null : val.toString());
    }

    return out;
  }

}
