/*
 * Maps client-supplied paths to a normalized form using two root prefixes, one for relative and
 * one for absolute paths, and rewrites Windows drive prefixes such as "C:" as "c$". The roots and
 * a map of mounted file system paths can be saved to a config store and rebuilt from it as one
 * comma-joined value under KEY.
 */
package com.garnolor.dqc.commons.fs;

import com.garnolor.dqc.commons.exception.FileClientPathsWrongFormatException;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.collections.IConfigStore;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileClientPaths {

  public static final String KEY = FileClientPaths.class.getName();

  private final String clientRelativeRoot;
  private final String clientAbsoluteRoot;
  private final Map<String, String> mountedFsPaths;

  public FileClientPaths() {
    // Default roots come from the working directory and the file system root, with backslashes
    // turned into slashes and a trailing "/" added; the other constructors keep the roots as
    // given, and adjustPath appends paths to them directly.
    clientRelativeRoot = adjustRoot(new File("").getAbsolutePath());
    clientAbsoluteRoot = adjustRoot(new File("/").getAbsolutePath());
    mountedFsPaths = new HashMap<String, String>();
  }

  public FileClientPaths(String clientRelativeRoot, String clientAbsoluteRoot) {
    this.clientRelativeRoot = clientRelativeRoot;
    this.clientAbsoluteRoot = clientAbsoluteRoot;
    this.mountedFsPaths = new HashMap<String, String>();
  }

  public FileClientPaths(String clientRelativeRoot, String clientAbsoluteRoot, Map<String, String> mountedFsPaths) {
    this.clientRelativeRoot = clientRelativeRoot;
    this.clientAbsoluteRoot = clientAbsoluteRoot;
    this.mountedFsPaths = mountedFsPaths;
  }

  public static FileClientPaths restore(IConfigStore store) {
    String[] vals = StringUtil.split(store.getValue(KEY), ',');
    if (vals.length % 2 != 0 || vals.length == 0) {
      throw new FileClientPathsWrongFormatException("Number of values should be an even number and not 0.");
    } else {
      String clientRelativeRoot = vals[0];
      String clientAbsoluteRoot = vals[1];
      Map<String, String> mountedFsPaths = new HashMap<String, String>();
      // Values after the two roots are read as key, value pairs: for "a/,/r/,k,v" the roots are
      // "a/" and "/r/" and the map holds k to v.
      for (int index = 2; index < vals.length; index += 2) {
        mountedFsPaths.put(vals[index], vals[index + 1]);
      }
      return new FileClientPaths(clientRelativeRoot, clientAbsoluteRoot, mountedFsPaths);
    }
  }

  public void save(IConfigStore store) {
    // the first two values are clientRelativeRoot and clientAbsoluteRoot
    final List<String> values = new ArrayList<String>();
    values.add(clientRelativeRoot);
    values.add(clientAbsoluteRoot);
    for (final Map.Entry<String, String> entry : mountedFsPaths.entrySet()) {
      values.add(entry.getKey());
      values.add(entry.getValue());
    }
    store.setValue(KEY, StringUtil.join(values, ","));
  }

  public String adjustPath(String path) {
    path = path.replace('\\', '/');
    boolean abs = false;
    // Any number of leading slashes marks the path as absolute, so "//tmp/x" becomes "tmp/x" with
    // abs set.
    while (path.startsWith("/")) {
      path = path.substring(1);
      abs = true;
    }
    String out = adjustWindowDrive(path);
    if (out == null) {
      if (abs) {
        path = clientAbsoluteRoot + path;
      } else {
        path = clientRelativeRoot + path;
      }
      // The drive check runs again because the root may itself start with a drive: a relative root
      // "D:/work/" turns "x" into "d$/work/x".
      out = adjustWindowDrive(path);
      if (out == null) {
        out = path;
      }
    }
    return FileUtils.normalizePath(out);
  }

  public FileClientPaths stripMountedFsPaths() {
    // The copy keeps both roots but starts with an empty mount map.
    return new FileClientPaths(clientRelativeRoot, clientAbsoluteRoot);
  }

  private static String adjustWindowDrive(String path) {
    if (path.length() >= 2 && path.charAt(1) == ':') {
      char c = Character.toLowerCase(path.charAt(0));
      if (c >= 'a' && c <= 'z') {
        // "C:data" and "C:/data" both become "c$/data", and a bare "C:" becomes "c$".
        if (path.length() >= 3 && path.charAt(2) != '/') {
          return c + "$/" + path.substring(2);
        } else {
          return c + "$" + path.substring(2);
        }
      }
    }
    // No drive letter: null tells adjustPath to add a root prefix.
    return null;
  }

  private static String adjustRoot(String path) {
    path = path.replace('\\', '/');
    if (!path.endsWith("/"))
      path += "/";
    return path;
  }

  @Override
  public String toString() {
    return MessageFormat.format("clientAbsoluteRoot={0} clientRelativeRoot={1}", clientAbsoluteRoot, clientRelativeRoot);
  }

  public Map<String, String> getMountedFsPaths() {
    // Returns the stored map itself; the three-argument constructor also keeps the caller's map as
    // given.
    return mountedFsPaths;
  }

  public String getClientRelativeRoot() {
    return clientRelativeRoot;
  }

  public String getClientAbsoluteRoot() {
    return clientAbsoluteRoot;
  }

}
