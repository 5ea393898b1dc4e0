/*
 * Registers file providers under prefixes and exposes one provider for all of them.
 */
package com.garnolor.dqc.server.runtime;

import com.garnolor.dqc.communication.pfp.server.IFileProvider;

public interface IPfpFileSourcesService {

  void registerFileProvider(String prefix, IFileProvider fileProvider);

  IFileProvider getFileProvider();

}
