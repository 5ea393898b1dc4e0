/*
 * Gives read-only access to configuration and component files through the IFileProvider interface.
 * A path is split on '/', each segment is unescaped, and the first segment chooses the lookup:
 * "config" or "component". The next two segments name the application and server, and any
 * remaining segments are passed as the file path to the injected IConfigFileProvider. Every
 * failure on the read path becomes a null stream rather than an exception. The write-side
 * operations throw IOException, and getOutputStream returns null.
 */
package com.garnolor.dqc.processor.filesystem;

import com.garnolor.dqc.commons.serialize.StringEscape;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.communication.pfp.server.IFileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ConfigurationFileProvider implements IFileProvider {
	private final IConfigFileProvider configFileProvider;
	
	/**
	 * Applied to each segment after the path has been split on '/', so each segment is unescaped
	 * on its own.
	 */
	private static final StringEscape ESC = new StringEscape('/', '_', '\\');
	
	public ConfigurationFileProvider(IConfigFileProvider configFileProvider) {
		this.configFileProvider = configFileProvider;
	}

	public int openWriting(String path, boolean append) throws IOException {
		notImplemented();
		return 0;
	}
	
	/**
	 * Shared by openWriting, createFolder, delete and move, so all of them fail with the same
	 * IOException message.
	 */
	private static void notImplemented() throws IOException {
		throw new IOException("Not implemented.");
	}

	public void createFolder(String path) throws IOException {
		notImplemented();
	}

	public void delete(String path) throws IOException {
		notImplemented();
	}

	public void move(String from, String to) throws IOException {
		notImplemented();
	}

	public InputStream getInputStream(String path) {
		if (path == null)
			return null;
		
		// Splitting happens before unescaping, so unescaping one segment cannot change where the
		// path is cut.
		String[] splitPath = StringUtil.split(path, '/');
		for (int i = 0; i < splitPath.length; i++) {
			splitPath[i] = ESC.descape(splitPath[i]);
		}
		
		// At least kind, application and server are required. "config/app1/srv1" passes with an
		// empty file path, while "config/app1" returns null.
		if (splitPath.length < 3)
			return null;
		
		boolean isPathComponent;
		if ("config".equals(splitPath[0]))
			isPathComponent = false;
		else if ("component".equals(splitPath[0]))
			isPathComponent = true;
		else
			return null;
		
		String app = splitPath[1];
		String srv = splitPath[2];
		
		// Holds the segments after the third. For exactly three segments it is empty, which only
		// the config branch accepts.
		String[] filePath = new String[splitPath.length - 3];
		System.arraycopy(splitPath, 3, filePath, 0, filePath.length);
		if (!isPathComponent) {
			File configurationFile = this.configFileProvider.getConfigurationFile(app, srv, filePath);
			if (configurationFile == null)
				return null;
			
			try {
				return new FileInputStream(configurationFile);
			} catch (FileNotFoundException e) {
				return null;
			}
		} else {
			// Component lookups need at least one path segment, so "component/app1/srv1" yields
			// null even though the same shape is valid for config.
			if (filePath.length == 0)
				return null;
			
			File componentFile = this.configFileProvider.getComponentFile(app, srv, filePath);
			if (componentFile == null)
				return null;
			
			try {
				return new FileInputStream(componentFile);
			} catch (FileNotFoundException e) {
				return null;
			}
		}
	}

	/**
	 * Returns null without throwing, unlike the other write-side operations.
	 */
	public OutputStream getOutputStream(String path, boolean append) {
		return null;
	}
	
	/**
	 * The path argument receives the unescaped segments that follow kind, application and server.
	 * For configuration lookups it may be an empty array.
	 */
	public interface IConfigFileProvider {
		/**
		 * @return the configuration file, or null if it is not available
		 */
		public File getConfigurationFile(String application, String server, String[] path);
		
		/**
		 * @return the component file, or null if it is not available
		 */
		public File getComponentFile(String application, String server, String[] path);
	}

}
