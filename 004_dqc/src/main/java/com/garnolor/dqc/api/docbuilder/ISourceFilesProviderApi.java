/*
 * Lists XML, copy and TOC-fragment resource paths, and opens resources by path.
 */
package com.garnolor.dqc.api.docbuilder;

import java.io.InputStream;

public interface ISourceFilesProviderApi {

    String[] getXmlResources();

    String[] getCopyResources();

    InputStream getResource(String path);

    String[] getTocFragments();
}
