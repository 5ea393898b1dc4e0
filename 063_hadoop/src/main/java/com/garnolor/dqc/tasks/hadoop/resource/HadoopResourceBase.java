/*
 * Provides the Hadoop-backed resource type: each query, stream and change is passed to the
 * provider returned by getProvider, with the resource itself as the argument, and the provider
 * does the file-system work. Subclasses supply only the provider. Parent and child navigation
 * builds new resources through that same provider.
 */
package com.garnolor.dqc.tasks.hadoop.resource;

import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.hadoop.IHadoopResourceHelper;
import com.garnolor.dqc.resources.impl.RemoteResourceBase;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class HadoopResourceBase extends RemoteResourceBase implements IHadoopResourceHelper {
  
  public HadoopResourceBase(Path path, int access) {
    super(path, access);
  }
  
  protected abstract HadoopResourceProviderBase getProvider();
  
  @Override
  public <T> T adaptTo(Class<T> clazz) {
    // Answers IHadoopResourceHelper with this object; all other types are left to the superclass.
    if (clazz == IHadoopResourceHelper.class) {
      return clazz.cast(this);
    }
    
    return super.adaptTo(clazz);
  }
  
  @Override
  public String getAbsolutePath() {
    return this.getProvider().getAbsolutePath(this);
  }

  public String getCanonicalPath() throws IOException {
    return this.getProvider().getCanonicalPath(this);
  }
  
  @Override
  public boolean exists() throws IOException {
    return this.getProvider().resourceExists(this);
  }

  public boolean doIsFile() throws IOException {
    return this.getProvider().isFile(this);
  }

  public boolean doIsDirectory() throws IOException {
    return this.getProvider().isDirectory(this);
  }

  public long length() throws IOException {
    return this.getProvider().length(this);
  }
  
  public long getSize() throws IOException {
    // Unlike length, which covers only this resource, this asks the provider for a recursive
    // total.
    return this.getProvider().lengthRecursive(this);
  }
  
  public long lastModified() throws IOException {
    return this.getProvider().lastModified(this);
  }

  public IResource getParentResource() {
    final Path pPath = this.getPath().getParentPath();
    // A path with no parent, such as the root, yields null instead of a resource.
    if (pPath == null) {
      return null;
    }
    return this.getProvider().createResource(pPath);
  }

  public IResource getChildResource(String name) {
    final Path cPath = this.getPath().createChild(name);
    return this.getProvider().createResource(cPath);
  }

  public IResource[] listResources() throws IOException {
    return this.getProvider().listResources(this);
  }

  @Override
  public InputStream getInputStream() throws IOException {
    return this.getProvider().getInputStream(this);
  }

  @Override
  public OutputStream getOutputStream() throws IOException {
    return this.getProvider().getOutputStream(this);
  }
  
  public boolean mkdirs() throws IOException {
    return this.getProvider().mkdirs(this);
  }
  
  @Override
  public boolean delete() throws IOException {
    return this.getProvider().delete(this);
  }
  
  protected boolean moveSameType(final IResource target) throws IOException {
    // Casts the target, so a target that is not a HadoopResourceBase throws ClassCastException. A
    // move happens only when both resources share the same provider instance; otherwise it returns
    // false without moving anything.
    final HadoopResourceBase hdfsTarget = (HadoopResourceBase) target;
    if (this.getProvider() == hdfsTarget.getProvider()) {
      return this.getProvider().move(this, hdfsTarget);
    }
    
    return false;
  }

  @Override
  public String getHadoopPath() {
    try {
      return getProvider().getHadoopPath(this);
    } catch (IOException e) {
      // This method declares no checked exceptions, so an IOException from the provider is
      // rethrown as an unchecked exception.
      throw new RuntimeException(e);
    }
  }
}
