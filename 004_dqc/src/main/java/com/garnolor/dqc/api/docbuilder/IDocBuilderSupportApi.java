package com.garnolor.dqc.api.docbuilder;

/**
 * Lets the document builder take in extra resources from another module.
 */
public interface IDocBuilderSupportApi {

    /**
     * Allows enhance document builder with additional resource files
     *
     * @return provider of additional resource files
     */
    ISourceFilesProviderApi getSourceFilesProvider();
}
