package com.garnolor.dqc.commons.paths;

import com.garnolor.dqc.commons.util.StringUtil;

import java.io.File;
import java.util.Deque;
import java.util.LinkedList;

/**
 * Represent path like protocol://name/path<br/>
 * E.g. resource://testCfg/META-INF/mycfg.cfg<br/>
 * resource://testCfg<br/>
 * C:/files/config.cfg<br/>
 * metadata://testRepo
 *
 */
public class Path {
    public static final String PROTOCOL_FILE = "file";
    public static final String PROTOCOL_RESOURCE = "resource";
    public static final String PROTOCOL_PATHVAR = "pathvar";
    public static final String PROTOCOL_METADATA = "metadata";
    
    public static final String SEPARATOR_PROTOCOL = "://";
    public static final String SEPARATOR_PATH = "/";
    /**
     * Java literal for two backslashes, the start of a Windows UNC path such as \\server\share.
     */
    public static final String WINDOWS_UNC_PREFIX = "\\\\";

    public static final String PREFIX_FILE = PROTOCOL_FILE + SEPARATOR_PROTOCOL;
    public static final String PREFIX_RESOURCE = PROTOCOL_RESOURCE + SEPARATOR_PROTOCOL;
    public static final String PREFIX_PATHVAR = PROTOCOL_PATHVAR + SEPARATOR_PROTOCOL;
    public static final String PREFIX_METADATA = PROTOCOL_METADATA + SEPARATOR_PROTOCOL;

    private final String protocol;
    private final String name;
    private final String path;

    /**
     * A null protocol becomes "file" and the name is stored as given; the path gets file-path
     * normalization, including the drive-letter rule, whatever the protocol.
     */
    public Path(final String protocol, final String name, final String path) {
        this.protocol = StringUtil.nvl(protocol, PROTOCOL_FILE);
        this.name = name;
        this.path = normalizeFilePath(path);
    }

    public Path(final String value) {
        String v = value;
        int index = v.indexOf(SEPARATOR_PROTOCOL);
        if (index == -1) {
            protocol = PROTOCOL_FILE;
        } else {
            protocol = v.substring(0, index);
            v = v.substring(index + SEPARATOR_PROTOCOL.length());
        }

        // The protocol test ignores case; for file paths such as "C:/files/config.cfg", which has
        // no "://", the whole rest is the path and the name stays null.
        if (protocol.equalsIgnoreCase(PROTOCOL_FILE)) {
            name = null;
            path = normalizeFilePath(v);
        } else {
            index = v.indexOf(SEPARATOR_PATH);
            if (index == -1) {
                name = v;
                path = null;
            } else {
                name = v.substring(0, index);
                path = normalizePath(v.substring(index + 1), false);
            }
        }
    }

    public Path(File file) {
        this(PROTOCOL_FILE, null, file.getAbsolutePath());
    }

    public String getProtocol() {
        return protocol;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    /**
     * A null path (the bare name) has parent "..", and "/" has none, so null is returned. A single
     * segment yields the bare name, "" yields ".." and ".." yields "../..". After a slash, a
     * trailing ".." gets another ".." appended, a trailing "." is replaced by "..", and any other
     * last segment is dropped. E.g. "a/b/c" gives "a/b" and "/a" gives "/".
     */
    public Path getParentPath() {
      if(path == null) {
        return new Path(protocol, name, "..");
      } else if(SEPARATOR_PATH.equals(path)) {
        return null;
      }

      final int p = path.lastIndexOf('/');
      if(p < 0) {
        if(path.isEmpty()) {
          return new Path(protocol, name, "..");
        } else if("..".equals(path)) {
          return new Path(protocol, name, "../..");
        } else {
          return new Path(protocol, name, null);
        }
      }

      final String last = path.substring(p + 1);
      if("..".equals(last)) {
        return new Path(protocol, name, path + "/..");
      } else if(".".equals(last)) {
        return new Path(protocol, name, path.substring(0, p) + "/..");
      } else {
        return new Path(protocol, name, p == 0 ? SEPARATOR_PATH : path.substring(0, p));
      }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(protocol).append(SEPARATOR_PROTOCOL);
        if (name != null) {
            sb.append(name).append(SEPARATOR_PATH);
        }
        if (path != null) {
            sb.append(path);
        }

        return sb.toString();
    }

    /**
     * The joined child is normalized by the constructor, so a child name such as ".." is resolved
     * against the current path.
     */
    public Path createChild(final String name) {
        return new Path(protocol, this.name, path == null ? name : (path + SEPARATOR_PATH + name));
    }

    /**
     * Uses the same three fields as equals, each compared case-sensitively.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + ((path == null) ? 0 : path.hashCode());
        result = prime * result + ((protocol == null) ? 0 : protocol.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Path other = (Path) obj;
        if (!partEq(path, other.path))
            return false;
        if (!partEq(name, other.name))
            return false;
        if (!partEq(protocol, other.protocol))
            return false;
        return true;
    }

    private static boolean partEq(final String a, final String b) {
      if(a == null) {
        return b == null;
      } else {
        return a.equals(b);
      }
    }
    
    /**
     * A UNC path keeps its \\server\share\ prefix as written and only the rest is normalized. E.g.
     * for "\\srv\share\a\..\b" the second slash after the server sits at index 11, so
     * "\\srv\share\" is kept and "a\..\b" becomes "b". With no share separator the path is
     * returned unchanged.
     */
    private static String normalizeFilePath(final String path) {
      if(path == null) {
        return null;
      } else if(path.startsWith(WINDOWS_UNC_PREFIX)) { //special handling for windows UNC paths
        final String rest = path.replace('\\', '/');
        int p = rest.indexOf('/', 2);
        if(p >= 0) {
          p = rest.indexOf('/', p + 1);
        }
        
        if(p >= 0) {
          return path.substring(0, p+1) + normalizePath(path.substring(p + 1), false);
        } else {
          return path;
        }
      } else {
        return normalizePath(path, true);
      }
    }
    
    /**
     * Stack-based normalization. Empty and "." segments are kept only as the first entry, which
     * preserves a leading "/" or "./". A ".." pops the previous segment, is dropped at the root,
     * or is kept when nothing can be popped. E.g. "/a/../b" gives "/b".
     */
    private static String normalizePath(final String path, final boolean checkWindowsDrive) {
      // Backslashes are turned into slashes first, so Windows and Unix separators normalize the
      // same way.
      String p = path.replace('\\', '/');
      Deque<String> stk = new LinkedList<String>();
      for(final String s : StringUtil.split(p, '/')) {
        // An empty segment that is not first (e.g. from "a//b") is skipped, so "a//b" gives "a/b".
        if (s.isEmpty() || ".".equals(s)) {
          if(stk.isEmpty()) {
            stk.addLast(s);
          }
        } else if("..".equals(s)) {
          if(stk.isEmpty()) {
            stk.addLast("..");
          } else {
            final String last = stk.getLast(); 
            // A ".." after a kept ".." or a leading "." cannot cancel anything, so it stacks, e.g.
            // "../.." stays as is.
            if("..".equals(last) || ".".equals(last)) {
              stk.addLast("..");
            } else if(!last.isEmpty()) {
              stk.pollLast();
            }
          }
        } else {
          stk.addLast(s);
        }
      }
      
      // A lone drive segment such as "C:" is given a trailing slash so it names the drive root.
      if(checkWindowsDrive && stk.size() == 1 && stk.getFirst().length() == 2 && stk.getFirst().endsWith(":")) {
        return stk.getFirst() + "/";
      } else if(stk.size() == 1 && stk.getFirst().isEmpty() && p.startsWith(SEPARATOR_PATH)) {
        return SEPARATOR_PATH;
      } else {
        return StringUtil.join(stk, "/");
      }
    }
    

}
