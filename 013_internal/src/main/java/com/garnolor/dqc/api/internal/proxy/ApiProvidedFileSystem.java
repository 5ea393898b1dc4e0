/*
 * Adapts API-side path variable and named-resource support to the core file system base class.
 * Path variables are looked up by asking the API object on every call. Named resource configs are
 * gathered from each contributed INamedResourceProviderApi and turned into core configs through a
 * convertor registry. createResourceProvider chains a path-variable provider in front of a
 * named-resource provider, which gets the root provider as its next provider. Named providers are
 * created per name on first request and then cached, failed lookups included.
 */
package com.garnolor.dqc.api.internal.proxy;

import com.garnolor.dqc.api.model.environment.IApiCoreConvertor;
import com.garnolor.dqc.api.model.environment.IContributedSupportRegistryApi;
import com.garnolor.dqc.api.model.environment.INamedResourceConfigApi;
import com.garnolor.dqc.api.model.environment.INamedResourceProviderApi;
import com.garnolor.dqc.api.model.environment.IPathVariableSupportApi;
import com.garnolor.dqc.model.environment.resources.pathvar.IPathVarConfig;
import com.garnolor.dqc.model.environment.resources.pathvar.PathVariableResourceProvider;
import com.garnolor.dqc.model.internal.modelimpl.FileSystemBase;
import com.garnolor.dqc.resources.IResourceProvider;
import com.garnolor.dqc.resources.IResourceProviderType;
import com.garnolor.dqc.resources.impl.ResourceConfigBase;
import com.garnolor.dqc.resources.impl.ResourceProviderFactory;
import com.garnolor.dqc.resources.namedResources.INamedResourceConfig;
import com.garnolor.dqc.resources.namedResources.INamedResourceConfigMap;
import com.garnolor.dqc.resources.namedResources.NamedResourceProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ApiProvidedFileSystem extends FileSystemBase {

  private final ApiProvidedPathVarConfig pathVariables;
  private final ApiProvidedNamedResourceConfig namedResMap;

  public ApiProvidedFileSystem(IPathVariableSupportApi pathVariableSupport,
                               IContributedSupportRegistryApi contributedSupport) {
    // The working directory from the path-variable API becomes the single root directory handed to
    // the base class.
    super(new File[]{pathVariableSupport.getWorkingDir()});
    pathVariables = new ApiProvidedPathVarConfig(pathVariableSupport);
    // Only contributed supports of type INamedResourceProviderApi are kept; their configs are read
    // on each lookup and iteration, not here.
    namedResMap = new ApiProvidedNamedResourceConfig(contributedSupport.getSupports(INamedResourceProviderApi.class));
  }

  @Override
  protected String getPathVariable(String name) {
    return pathVariables.getVariable(name);
  }

  @Override
  protected INamedResourceConfigMap getResourceConfigMap() {
    return namedResMap;
  }


  @Override
  protected IResourceProvider createResourceProvider(IResourceProvider root) {
    // The path-variable provider is outermost and wraps the named-resource provider, which gets
    // root as its next provider; both use the same pathVariables and namedResMap held by this
    // object.
    return new PathVariableResourceProvider(pathVariables, new ApiProvidedNamedResourceProvider(namedResMap, root));
  }

  /**
   * Bridges IPathVarConfig to the API path variable support; nothing is cached, so every lookup
   * goes to the API.
   */
  private class ApiProvidedPathVarConfig extends ResourceConfigBase implements IPathVarConfig {

    private final IPathVariableSupportApi pathVariableSupport;

    public ApiProvidedPathVarConfig(IPathVariableSupportApi pathVariableSupport) {
      this.pathVariableSupport = pathVariableSupport;
    }

    @Override
    public String getVariable(String name) {
      return pathVariableSupport.getPathVariable(name);
    }

  }

  private class ApiProvidedNamedResourceConfig implements INamedResourceConfigMap {
    private final Collection<INamedResourceProviderApi> namedProviders;

    public ApiProvidedNamedResourceConfig(Collection<INamedResourceProviderApi> namedProviders) {
      this.namedProviders = namedProviders;
    }

    @Override
    public INamedResourceConfig getResourceByName(String name) {
      // A null name returns null without asking any provider.
      if (name == null) {
        return null;
      }
      // Linear search over providers in collection order, then over their configs; the first
      // config with an equal name wins, so if providers A and B both define "db", A's config is
      // returned, and if that one has no convertor the result is null without trying B.
      for (INamedResourceProviderApi prov : namedProviders) {
        for (INamedResourceConfigApi cfg : prov.getResourceConfigs()) {
          if (name.equals(cfg.getName())) {
            return convertToCore(cfg);
          }
        }
      }
      return null;
    }

    @Override
    public Iterator<INamedResourceConfig> iterator() {
      return new ApiToCoreConfigIterator();
    }

    /**
     * Picks a convertor by the config's API type; when none is registered the result is null
     * rather than an exception.
     */
    private INamedResourceConfig convertToCore(INamedResourceConfigApi cfgApi) {
      if (cfgApi == null) {
        return null;
      }
      IApiCoreConvertor c = ApiCoreConversionRegistry.getConvertor(cfgApi.getApiType(),
              null);
      if (c == null) {
        return null;
      }
      // The convertor's output must implement INamedResourceConfig, or this cast throws
      // ClassCastException.
      return (INamedResourceConfig) c.convertToCore(cfgApi);
    }

    /**
     * Collects every API config at construction and converts lazily in next(), so duplicate names
     * all appear and configs with no convertor show up as null elements.
     */
    private class ApiToCoreConfigIterator implements Iterator<INamedResourceConfig> {
      private Iterator<INamedResourceConfigApi> iterator;

      public ApiToCoreConfigIterator() {
        List<INamedResourceConfigApi> configs = new ArrayList<>();

        for (INamedResourceProviderApi prov : ApiProvidedNamedResourceConfig.this.namedProviders) {
          for (INamedResourceConfigApi cfg : prov.getResourceConfigs()) {
            configs.add(cfg);
          }
        }

        iterator = configs.iterator();
      }

      @Override
      public boolean hasNext() {
        return iterator.hasNext();
      }

      @Override
      public INamedResourceConfig next() {
        return convertToCore(iterator.next());
      }

      @Override
      public void remove() {
        // The iterator is read-only, so remove always throws.
        throw new IllegalStateException("Removing is not possible on read-only iterator");
      }
    }
  }

  /**
   * Named-resource provider whose per-name providers come from ResourceProviderFactory through the
   * cached map below.
   */
  private class ApiProvidedNamedResourceProvider extends NamedResourceProvider {

    public ApiProvidedNamedResourceProvider(INamedResourceConfigMap resMap, IResourceProvider next) {
      super(resMap, next);
    }

    @Override
    protected IProviderMap createProviderMap(INamedResourceConfigMap resMap) {
      return new ApiProviderMap(resMap);
    }

    private class ApiProviderMap implements IProviderMap {

      private final INamedResourceConfigMap resMap;
      /**
       * Cache from resource name to provider; a failed name maps to the NULL_RESOURCE_PROVIDER
       * sentinel.
       */
      private final Map<String, IResourceProvider> provMap = new HashMap<String, IResourceProvider>();

      public ApiProviderMap(INamedResourceConfigMap resMap) {
        this.resMap = resMap;
      }

      @Override
      public IResourceProvider getProvider(String name) {
        Object o = provMap.get(name);
        if (o == null) {  //provider not in map - create it
          // cfg is null for an unknown name and is still passed to the factory.
          INamedResourceConfig cfg = resMap.getResourceByName(name);
          IResourceProviderType type = ResourceProviderFactory.getInstance().findResourceProvider(cfg);
          if (type != null) {
            o = type.createProvider(cfg);
          }
          if (o == null) {
            // Example: the first getProvider("x") with no matching type stores the sentinel; a
            // second call finds it in the map and returns null without searching again.
            o = IResourceProvider.NULL_RESOURCE_PROVIDER; //cache failed search
          }
          provMap.put(name, (IResourceProvider) o);
        }
        // Identity check against the sentinel turns a cached failure back into null for the
        // caller.
        if (o == IResourceProvider.NULL_RESOURCE_PROVIDER) {
          return null;
        } else {
          return (IResourceProvider) o;
        }
      }

    }


  }


}
