package com.garnolor.dqc.online;

import com.garnolor.dqc.io.commons.IRequest;
import com.garnolor.dqc.io.commons.IResponse;
import com.garnolor.dqc.online.cfg.ServiceBean;
import com.garnolor.dqc.online.core.IModelRunner;
import com.garnolor.dqc.online.core.IServiceLoader;
import com.garnolor.dqc.online.core.RuntimeModelPool;
import com.garnolor.dqc.online.core.ServiceCreationException;
import com.garnolor.dqc.online.core.ServiceExecutionException;
import com.garnolor.dqc.online.core.service.IServiceExecutor;
import com.garnolor.dqc.server.services.refreshfs.IVfsHandle;
import com.garnolor.dqc.web.AuthorizationException;

/**
 * Interface for online service instances. Provides access to service configuration, to server
 * state, to model runners and running model instances. This requires the service to run (that is
 * {@link #isRunning()} must be <code>true</code>)
 *
 */
public interface IOnlineService {

    /**
     * Gets a name of the online service (non <code>null</code>).
     *
     * @return a name of the online service
     */
    public String getName();

    /**
     * Gets a filesystem handle for the service (non <code>null</code>). The handle points to the
     * directory where the configuration file resides.
     *
     * @return a configuration filesystem handle
     */
    public IVfsHandle getFileSystemHandle();

    /**
     * Returns whether the {@link #start()} method has been called on this instance.
     *
     * @return <code>true</code> if this object is running, <code>false</code> otherwise
     */
    public boolean isRunning();

    /**
     * Starts this object.
     */
    public void start();

    /**
     * Stops this object.
     */
    public void stop();

    /**
     * Disposes of this object. This object cannot be used again after this call.
     *
     * @throws IllegalStateException if this object has not been stopped, see {@link #isRunning()}
     */
    public void dispose();

    /**
     * Returns whether the new service can be used to update (gracefully stop this service and
     * create a new one) this service.
     *
     * @param newCfg new service bean
     * @return <code>true</code> if this service can be gracefully updated with the new bean
     */
    public boolean canBeUpdated(ServiceBean newCfg);

    /**
     * Updates this service with a new configuration. This method gracefully stops this service and
     * starts a new one, if stopping is succesful. After this method returns (even in an error),
     * this object cannot be used anymore.
     *
     * @param cfg a new service bean
     * @param newService new service executor
     * @param newException new service exception, if the service could not load successfully
     * @param newFs new file system handle for the service
     */
    public void update(ServiceBean cfg, IServiceExecutor newService,
                       ServiceCreationException newException, IVfsHandle newFs);

    /**
     * Returns online service loader used to construct services.
     *
     * @return online service loader, will not be <code>null</code>
     */
    public IServiceLoader getServiceLoader();

    /**
     * Returns a ServiceBean object (i.e. service bean is constructed from service configuration)
     * for this service.
     *
     * @return {@link ServiceBean} object, will not be <code>null</code>
     */
    public ServiceBean getServiceBean();

    /**
     * Returns the exception that occurred when the service was being constructed or <code>null</code> if
     * construction was ok.
     *
     * @return exception that occurred when construction the service (e.g. a parsing exception) or
     *         <code>null</code> if construction was ok.
     */
    public ServiceCreationException getException();

    /**
     * Returns model pool for this service.
     *
     * @return model pool, will not be <code>null</code>
     */
    public RuntimeModelPool getRuntimeModelPool();

    /**
     * Gets an array of active model runners.
     *
     * @return array of {@link IModelRunner} instances, will not be <code>null</code>
     */
    public IModelRunner[] getActiveModelRunners();

    /**
     * Executes the service with the request and writes the result to the response.
     *
     * @param request request to be processed
     * @param response object to which result will be written
     * @throws AuthorizationException if the service is configured with a name of a required role and
     *         the authorization fails
     * @throws ServiceExecutionException when some error occurs during model execution
     */
    public void execute(IRequest request, IResponse response)
                                                             throws AuthorizationException,
                                                             ServiceExecutionException;
}
