/*
 * Registers this dispatcher in the service registry, gives it a health sensor subgroup and a
 * "dispatcher" metric subgroup, and hands both to a newly built shared Jetty server. Starting the
 * dispatcher starts Jetty and then deploys the health page. Handler, removal and redirect calls
 * first resolve a listener-name string through createListenerProxy into a ListenerProxy, which
 * repeats each operation on every matched Jetty listener. A name string that matches no listener
 * makes these calls throw instead of doing nothing.
 */
package com.garnolor.dqc.web;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.registry.ServiceRegistry;
import com.garnolor.dqc.server.ServerContext;
import com.garnolor.dqc.server.ServerRuntimeException;
import com.garnolor.dqc.server.config.ConfigException;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.server.health.IHealthStatusService;
import com.garnolor.dqc.server.health.spi.IHealthStatusProviderService;
import com.garnolor.dqc.server.health.spi.ISensorGroupProvider;
import com.garnolor.dqc.server.metrics.spi.IMetricRegistryGroup;
import com.garnolor.dqc.server.metrics.spi.IMetricRegistryService;
import com.garnolor.dqc.server.services.BaseServerComponentInstance;
import com.garnolor.dqc.web.jetty.IJettyListener;
import com.garnolor.dqc.web.jetty.JettyServer;

import java.util.Iterator;
import java.util.List;

/**
 * Default implementation of IHttpDispatcher interface.
 * Deploys handlers and redirects to the listeners of a shared Jetty server.
 */
public class HttpDispatcherInstance extends BaseServerComponentInstance implements IHttpDispatcher
{
   /** Url location, where is server health deployed */
   public static final String HEALTH_STATUS_LOCATION = "/health";

   /**
    * Shared server configuration
    */
   private final IServerConfig serverConfig;
   /**
    * Shared Jetty server
    */
   private final JettyServer jettyServer;

   /**
    * Constructor
    *
    * @param httpDispatcherConfig configuration of the dispatcher
    * @param serverConfig         shared {@link IServerConfig}
    *
    * @throws ConfigException Can not create instance of IHttpDispatcher
    */
   public HttpDispatcherInstance(IServerConfig serverConfig, ILogger serverLogger, HttpDispatcher httpDispatcherConfig) throws ConfigException
   {
      super(httpDispatcherConfig, serverLogger);

      this.serverConfig = serverConfig;
      ServiceRegistry serviceRegistry = serverConfig.getServiceRegistry();
      // The health and metric provider services fetched below must already be in the registry,
      // because their results are used without a null check.
      serviceRegistry.registerService(IHttpDispatcher.class, this);

      ServerContext serverContext;
      {
         // The sensor group id comes from the runtime class, so a subclass gets its own simple
         // name as the id instead of "HttpDispatcherInstance".
         String groupId = getClass().getSimpleName();
         IHealthStatusProviderService hsps = serviceRegistry.findService(IHealthStatusProviderService.class);
         ISensorGroupProvider sensorGroup = hsps.getRootSensorGroupProvider().createSubGroup(groupId, "HTTP Dispatcher");

         IMetricRegistryService mps = serviceRegistry.findService(IMetricRegistryService.class);
         IMetricRegistryGroup metricGroup = mps.getRootMetricRegistryGroup().createSubGroup("dispatcher", "dispatcher");

         serverContext = new ServerContext(sensorGroup, metricGroup);
      }

      // The Jetty server gets the sensor and metric groups only through this context, so they must
      // be complete before this call.
      this.jettyServer = new JettyServer(serverConfig, httpDispatcherConfig, serverContext);
   }

   /**
    * Start HTTP listeners.
    *
    * @throws Exception Can not start all listeners
    */
   public void start() throws Exception
   {
      jettyServer.start();

      // Runs after Jetty has started, so the listeners found for the name "all" are those of the
      // running server.
      deployHealthStatus();
   }

   /**
    * Stop HTTP listeners.
    *
    * @throws Exception Can not stop all listeners
    */
   public void stop() throws Exception
   {
      jettyServer.stop();
   }

   /**
    * Add handler for server health web page.
    */
   private void deployHealthStatus()
   {
      ServiceRegistry serviceRegistry = serverConfig.getServiceRegistry();
      IHealthStatusService hss = serviceRegistry.findService(IHealthStatusService.class);

      // Deployed for the exact path only, so a request for "/health/x" is not matched by this
      // handler.
      addHandler(HEALTH_STATUS_LOCATION, false, new HealthStatusHandler(hss), "all");
   }

   @Override
   public IHttpStatistics getStatistics()
   {
      return jettyServer.getLocationStatistics();
   }

   @Override
   public void addHandler(String location, boolean includeSubPaths, IWebRequestHandler handler, String listenerNames)
   {
      IListenerProxy listenerProxy = createListenerProxy(listenerNames);
      listenerProxy.addHandler(location, includeSubPaths, handler);
   }

   public void removeHandler(String location, String listenerNames)
   {
      IListenerProxy listenerProxy = createListenerProxy(listenerNames);
      listenerProxy.removeHandler(location);
   }

   @Override
   public void addRedirect(String sourcePath, String targetPath, String listenerNames)
   {
      // The redirect is an exact-path handler, so paths below sourcePath are not redirected.
      addHandler(sourcePath, false, new RedirectHandler(targetPath), listenerNames);
   }

   @Override
   public IListenerProxy createListenerProxy(String listenerNames)
   {
      List<IJettyListener> listeners = jettyServer.findListeners(listenerNames);
      if (listeners.isEmpty())
      {
         // Failing here means every ListenerProxy holds at least one listener, which
         // findListenerUrl relies on when it falls back to index 0.
         throw new ServerRuntimeException("Cannot find any HTTP listener for " + listenerNames);
      }

      return new ListenerProxy(listeners);
   }

   public IJettyListener getListener(String listenerName)
   {
      return jettyServer.getListener(listenerName);
   }

   /**
    * Listener proxy which will filter dispatcher operations to the subset of Jetty listeners
    */
   private static class ListenerProxy implements IListenerProxy
   {
      private final List<IJettyListener> listeners;

      private ListenerProxy(List<IJettyListener> listeners)
      {
         this.listeners = listeners;
      }

      @Override
      public void addHandler(String location, boolean includeSubPaths, IWebRequestHandler handler)
      {
         String deploy = location;
         if (includeSubPaths && !location.endsWith("/*"))
         {
            deploy = location + "/*";
         }

         for (IJettyListener listener : listeners)
         {
            listener.deploy(deploy, handler);
         }
      }

      @Override
      public void removeHandler(String location)
      {
         for (IJettyListener listener : listeners)
         {
            listener.undeploy(location);
         }
      }

      public IWebRequestHandler findFirstHandlerForLocation(String location)
      {
         for (IJettyListener listener : listeners)
         {
            // Listeners are checked in list order, and the first listener holding a handler for
            // the location decides the result.
            IWebRequestHandler handler = listener.findHandler(location, IWebRequestHandler.class);
            if (handler != null)
            {
               return handler;
            }
         }

         return null;
      }

      /**
       * Finds a listener suitable for this request and returns it's url
       *
       * @param request request to handle
       *
       * @return listener url
       */
      public String findListenerUrl(IWebRequest request)
      {
         String serverUrl = null;
         if (request != null)
         {
            for (IJettyListener listener : listeners)
            {
               // Matching is by port only. For example, a request arriving on port 8443 takes its
               // URL from the proxied listener bound to 8443.
               if (listener.getPort() == request.getPort())
               {
                  serverUrl = listener.getServerUrl(request);
                  break;
               }
            }
         }

         if (serverUrl == null)
         {
            // Used when the request is null or no proxied listener has the request's port. The
            // null request is still passed to the first listener.
            serverUrl = listeners.get(0).getServerUrl(request);
         }
         return serverUrl;
      }
   }
}
