package com.garnolor.dqc.web;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.server.ServerContext;
import com.garnolor.dqc.server.config.ConfigException;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.server.logging.SemanticLoggerUtils;
import com.garnolor.dqc.server.metrics.spi.IMetricRegistryGroup;
import com.garnolor.dqc.web.config.ListenerBean;
import com.garnolor.dqc.web.http.HttpServerWorker;
import com.garnolor.dqc.web.jetty.IJettyListener;
import com.garnolor.dqc.web.jetty.ServletWebRequest;
import com.garnolor.dqc.web.statistics.HttpStatistics;

import java.io.File;
import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * HTTP listener backed by a listener of the shared Jetty server.
 */
public class HttpListener implements IHttpServer
{
   /**
    * Shutdown timeout.
    */
   private static final int SHUTDOWN_TIMEOUT = 5000;

   /**
    * Sensor refresh rate.
    */
   private static final int SENSOR_REFRESH_RATE = 60000;

   private static final String HTTP_PROTOCOL = "http";
   private static final String HTTPS_PROTOCOL = "https";
   private static final String FAVICON_LOCATION = "/favicon.ico";
   private static final String FAVICON_MIME = "image/x-icon";
   private static final String FAVICON_FILE = "favicon/server.ico";

   /**
    * shared server config object
    */
   private IServerConfig serverConfig;

   /** listener configuration */
   private final ListenerBean listenerBean;
   /**
    * Server context.
    */
   private final ServerContext serverContext;
   /**
    * Reference to jetty listener from shared Jetty server instance
    */
   private final IJettyListener jettyListener;

   /**
    * Server worker instance.
    */
   private HttpServerWorker serverWorker;

   /**
    * Http listener/server status.
    */
   public enum ServerStatus
   {
      STARTING,
      STARTED,
      STOPPING,
      STOPPED
   }

   /**
    * Constructor.
    *
    * @param listenerBean config bean for this listener
    * @param statistics total statistics
    * @param context parent server context
    * @param jettyListener reference to the internal implementation of listener from shared jetty instance
    */
   public HttpListener(ListenerBean listenerBean, HttpStatistics statistics, ServerContext context, IJettyListener jettyListener)
   {
      this.listenerBean = listenerBean;
      this.serverContext = context;
      this.jettyListener = jettyListener;

      // The hostname is taken from the local machine, not from the configuration.
      String hostnameAndPort = hostname() + ":" + getPort();
      IMetricRegistryGroup metrics = context.getParentMetricGroup()
              .createSubGroup(listenerBean.getName(), listenerBean.getName());

      this.serverWorker = new HttpServerWorker(hostnameAndPort, statistics, metrics);
   }

   /**
    * Init listener. Validate configuration, add favicon handler and init the server worker.
    *
    * @param serverConfig config object in scope of a session
    *
    * @throws com.garnolor.dqc.server.config.ConfigException server cannot be initialized
    */
   public void init(IServerConfig serverConfig) throws ConfigException
   {
      // serverConfig must be set before validate(), which uses its file system to resolve the
      // keystore path.
      this.serverConfig = serverConfig;

      validate();

      // The favicon handler is added before the worker is initialised.
      addFaviconHandler();

      this.serverWorker.init(serverConfig);
   }

   /**
    * Validate listener bean data
    *
    * @throws ConfigException errors in config data
    */
   private void validate() throws ConfigException
   {
      if (StringUtil.trimToNull(listenerBean.getName()) == null)
         throw new ConfigException("Listener must have some name!");

      // SSL needs a keystore file that exists plus non-blank keystore and key passwords; blank
      // values count as missing.
      if (listenerBean.isSsl())
      {
         if (StringUtil.trimToNull(listenerBean.getKeyStoreFile()) == null)
         {
            throw new ConfigException("KeyStore file name missing for SSL listener '" + listenerBean.getName() + "'");
         }
         try
         {

            File ksFile = serverConfig.getFileSystem().getFile(listenerBean.getKeyStoreFile());
            if (!ksFile.exists())
            {
               throw new ConfigException("KeyStore file '" + listenerBean.getKeyStoreFile() + "' does not exist.");
            }
         }
         catch (PathException e)
         {
            throw new ConfigException("Cannot find keyStore file '" + listenerBean.getKeyStoreFile() + "'", e);
         }

         if (StringUtil.trimToNull(listenerBean.getKeyStorePassword()) == null)
         {
            throw new ConfigException("KeyStore password missing for SSL listener '" + listenerBean.getName() + "'");
         }

         if (StringUtil.trimToNull(listenerBean.getKeyPassword()) == null)
         {
            throw new ConfigException("Key password missing for SSL listener '" + listenerBean.getName() + "'");
         }
      }

   }

   private void addFaviconHandler()
   {
      IWebRequestHandler faviconHandler = new ResourceHandler(FAVICON_MIME, FAVICON_FILE);
      addHandler(FAVICON_LOCATION, false, faviconHandler);
   }

   /**
    * Start the server.
    */
   public void start()
   {
      jettyListener.deploy("/*", new HttpListenerServlet(serverWorker));
   }

   /**
    * Stop the server.
    */
   public void stop()
   {
      jettyListener.undeploy("/");
   }

   /**
    * Add filter for location(s) on this listener only
    *
    * @param mapping mapping for the filter
    * @param filter filter instance
    */
   @Override
   public void addFilter(UrlMapping mapping, IFilter filter)
   {
      this.serverWorker.addFilter(mapping, filter);
   }

   @Override
   public void addRedirect(String sourcePath, String targetPath)
   {
      this.serverWorker.addRedirect(sourcePath, targetPath);
   }

   /**
    * Add handler for definite request location.
    *
    * @param location request location
    * @param includeSubPaths treat as location prefix
    * @param webRequestHandler handler for request location
    */
   public void addHandler(String location, boolean includeSubPaths, IWebRequestHandler webRequestHandler)
   {
      serverWorker.addHandler(location, includeSubPaths, webRequestHandler);
   }

   /**
    * Remove handler for definite request location.
    *
    * @param location request location
    */
   public void removeHandler(String location)
   {
      serverWorker.removeHandler(location);
   }

   /**
    * Find handler for definite request location.
    *
    * @param location request location
    *
    * @return handler of request
    */
   public IWebRequestHandler findHandlerForLocation(String location)
   {
      return serverWorker.findHandlerForLocation(location);
   }

   @Override
   public IHttpStatistics getStatistics()
   {
      // Always null; per-listener statistics are not provided here.
      return null;
   }

   @Override
   public String getProtocol()
   {
      return listenerBean.isSsl() ? HTTPS_PROTOCOL : HTTP_PROTOCOL;
   }

   @Override
   public String hostname()
   {
      return WebServerUtil.getLocalHostname();
   }

   @Override
   public int getPort()
   {
      return listenerBean.getPort();
   }

   @Override
   public String getServerUrl(IWebRequest request)
   {
      String host = request.getHostAndPort();

      int idx = 0;
      // For a bracketed IPv6 host the colon search starts at ']', so colons inside the address are
      // not taken as the port separator.
      if (host.charAt(0) == '[')
      {
         // treat IPv6 url
         // the url has syntax "[::1]:8080", so skip past the closing bracket
         idx = host.indexOf(']');
      }
      // find colon, if there is any
      idx = host.indexOf(':', idx);
      // strip the port from the host
      if (idx != -1)
         host = host.substring(0, idx);

      StringBuilder sb = new StringBuilder();

      sb.append(getProtocol()).append("://");
      sb.append(host);
      sb.append(":").append(getPort());

      return sb.toString();
   }

   /**
    * Class which extends HttpServlet infrastructure (specifically for Jetty)
    * and forwards the requests to the HttpServerWorker.
    */
   @SuppressWarnings("serial")
   @Deprecated
   public static class HttpListenerServlet extends HttpServlet
   {

      /**
       * Worker the requests are forwarded to.
       */
      private final HttpServerWorker serverWorker;

      public HttpListenerServlet(HttpServerWorker worker)
      {
         this.serverWorker = worker;
      }

      @Override
      public void init(ServletConfig config) throws ServletException
      {
         // super.init is not called, so GenericServlet's own config stays unset; getServletConfig
         // is overridden to return this field.
         this.servletConfig = config;
         // super.init(config) is not called, the config is kept in own field
      }

      private ServletConfig servletConfig;

      @Override
      public ServletConfig getServletConfig()
      {
         return servletConfig;
      }

      @Override
      public String getServletInfo()
      {
         return "HttpListenerServlet forwarding requests to HttpServerWorker";
      }

      @Override
      public void destroy()
      {
         // nothing to destroy there yet
      }

      /**
       * Handle requests for this listener.
       *
       * @param req HttpServletRequest
       * @param res HttpServletResponse
       *
       * @throws ServletException servlet gone south
       * @throws IOException unable to write back response
       */
      @Override
      protected void service(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
      {
         ServletWebRequest request = new ServletWebRequest(req, res);

         try
         {
            // Until the worker reports started, every request only gets the server info response.
            if (!serverWorker.isServerStarted())
            {
               serverWorker.sendServerInfo(request);
            }
            else
            {
               serverWorker.handleRequest(request);
            }
         }
         catch (Throwable t)
         {
            SemanticLoggerUtils
                    .buildException(getClass(), t, null, new Object[0])
                    .error();

            // The error is logged and then rethrown, so the container still sees the failure.
            throw t;
         }
         finally
         {
            // The request is marked finished on every path, including after an exception.
            request.markAsFinished();
         }
      }
   }
}
