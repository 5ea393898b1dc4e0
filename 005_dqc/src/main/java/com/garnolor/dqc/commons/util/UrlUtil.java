package com.garnolor.dqc.commons.util;

import java.net.MalformedURLException;
import java.net.URL;

public class UrlUtil {

    public static URL normalize(String url) throws MalformedURLException {
        // Backslashes are turned into slashes first so Windows style paths parse as URL paths.
        url = url.replace('\\', '/');
        URL ret = new URL(url);

        String file = ret.getPath();

        if (file != null && file.indexOf("//") >= 0) {
            // Runs of slashes in the path collapse to one; getPath excludes the query, so
            // it is appended only after replaceAll, which keeps it.
            file = file.replaceAll("/+", "/");

            if (ret.getQuery() != null) {
                file += "?" + ret.getQuery();
            }

            if (ret.getRef() != null) {
                file += "#" + ret.getRef();
            }

            // Resolving against the old URL keeps protocol, host and port while replacing the
            // path.
            ret = new URL(ret, file);
        }

        return ret;
    }
}
