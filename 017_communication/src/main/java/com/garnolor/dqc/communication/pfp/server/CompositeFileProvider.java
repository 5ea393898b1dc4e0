package com.garnolor.dqc.communication.pfp.server;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CompositeFileProvider implements IFileProvider{
    
    private final Pattern PREFIX_PATTERN = Pattern.compile("([a-z]+):\\/\\/(.*)");

    private final IFileProvider defaultProvider;

    private final Map<String, IFileProvider> prefixToFP = new HashMap<>();

    public CompositeFileProvider(IFileProvider defaultProvider) {
        this.defaultProvider = defaultProvider; 
    }

    /**
     * Pairs the chosen provider with the path it should receive.
     */
    private static class GetProviderMessenger {
        private final String path;
        private final IFileProvider fileProvider;
        public GetProviderMessenger(IFileProvider fileProvider, String path) {
            this.fileProvider = fileProvider;
            this.path = path;
        }
    }
    
    private synchronized GetProviderMessenger getProvider(String fullPath) throws FileNotFoundException {
        Matcher matcher = PREFIX_PATTERN.matcher(fullPath);
        // An unprefixed path such as "/data/x" goes unchanged to the default provider. It fails
        // only when no default provider was given.
        if (!matcher.matches()) {
            if (defaultProvider == null) {
                throw new FileNotFoundException("Path '" + fullPath + "' not found.");
            }
            return new GetProviderMessenger(defaultProvider, fullPath);
        }
        
        String prefix = matcher.group(1);
        String pathSegment = matcher.group(2);
        IFileProvider fileProvider = prefixToFP.get(prefix);
        if (fileProvider != null) {
            return new GetProviderMessenger(fileProvider, pathSegment);
        }

        // A prefix that matches the pattern but is not registered fails here and does not fall
        // back to the default provider.
        throw new FileNotFoundException("Path '" + fullPath + "' not found.");
    }

    @Override
    public void createFolder(String path) throws IOException {
        GetProviderMessenger m = getProvider(path);
        m.fileProvider.createFolder(m.path);
    }

    @Override
    public void delete(String path) throws IOException {
        GetProviderMessenger m = getProvider(path);
        m.fileProvider.delete(m.path);
    }

    @Override
    public void move(String from, String to) throws IOException {
        GetProviderMessenger fromProvider = getProvider(from);
        GetProviderMessenger toProvider = getProvider(to);
        if (fromProvider.fileProvider != toProvider.fileProvider) {
            throw new IOException("Cannot move '" + from + "' to '" + to + "' across different file providers.");
        }
        fromProvider.fileProvider.move(fromProvider.path, toProvider.path);
    }

    @Override
    public InputStream getInputStream(String path) throws IOException {
        GetProviderMessenger m = getProvider(path);
        return m.fileProvider.getInputStream(m.path);
    }

    @Override
    public OutputStream getOutputStream(String path, boolean append) throws IOException {
        GetProviderMessenger m = getProvider(path);
        return m.fileProvider.getOutputStream(m.path, append);
    }

    /**
     * A second registration for the same prefix replaces the first.
     */
    public synchronized void registerSubProvider(String prefix, IFileProvider fileSubProvider) {
        prefixToFP.put(prefix, fileSubProvider);
    }
    
    public synchronized boolean prefixDefined(String prefix) {
        return prefixToFP.containsKey(prefix);
    }

}
