package com.garnolor.dqc.repository;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.repository.impl.RecordMeta;

import java.io.IOException;

/**
 * Layer above document repository for caching and saving records between runs.
 *
 * <h3>Format IDs</h3>
 * All record formats used by the service are stored in a dictionary and usually
 * referenced using their ID.
 *
 * <h3>Truncating PK and keys</h3>
 * Sometimes we need to truncate input PK or key value to chosen maximum length.
 * <br><br>
 * <b>Important!</b> The purpose of truncation operations {@link #clipPk(String)} and
 * {@link #clipKey(String)} is to provide clipped values <i>ONLY</i> to
 * {@link IRepositoryAccessor.IUpdater#insert(String, long, int, String)} (original,
 * non-clipped PK should be passed as parameter) and {@link IRepositoryAccessor.IUpdater#updateKeys(String, java.util.Collection, java.util.Collection, java.util.Collection)}
 * (clipped keys should be passed as parameters).
 * <b>ALL OTHER OPERATIONS</b> shall <b>ALWAYS</b> be using non-clipped PKs and keys,
 * and the repository implementation and/or underlying key-index classes must be responsible
 * for truncation and all related tasks.
 */
public interface IRepositoryService {

    /**
     * Gets next ID (SCN) for transactional operations.
     *
     * @return next available SCN
     */
    long getNextId();

    /**
     * Sets last allocated SCN.
     *
     * @param lastId last allocated SCN
     */
    void setLastId(long lastId);

    /**
     * Saves changes.
     *
     * @throws Exception uncatched exception from storage.
     */
    void flush() throws Exception;

    /**
     * Gets meta data serializer. This method may return serializer instance used
     * in controller (when called remotely) or generic (in case of DB repository). It's semantics
     * is so loosely defined, because it makes no sense to use in generic code - it's only purpose
     * is to be passed through the client interface.
     *
     * @return meta data serializer
     */
    ISerializer<RecordMeta> getMetaSerializer();

    /**
     * Returns list of formats.
     *
     * @return formats
     * @throws Exception uncatched exception from storage.
     */
    String[] getFormats() throws Exception;

    /**
     * If absents, then add format one to the end.
     *
     * @param fmt format string
     * @return format ID
     * @throws Exception uncatched exception from storage.
     */
    int setFormat(String fmt) throws Exception;

    /**
     * Truncates PK to chosen maximum length. Returns <b>original</b> string
     * if the string is not longer than allowed maximum length.
     *
     * @param pk primary key to truncate if needed
     * @return truncated PK
     */
    String clipPk(String pk);

    /**
     * Truncates index string to chosen maximum length. Returns <b>original</b> string
     * if the string is not longer than allowed maximum length.
     *
     * @param index index key to truncate if longer than allowed key length
     * @return truncated index key
     */
    String clipKey(String index);

    /**
     * Returns update coordinator.
     *
     * @return update coordinator
     */
    IUpdateCoordinator getCoordinator();

    /**
     * Gets accessor for the repository instance. Obtained accessor must be
     * disposed after use.
     *
     * @param pc process context
     * @return the requested repository instance
     * @throws Exception in case of a repository error
     */
    IRepositoryAccessor getAccessor(IProcessContext pc) throws Exception;

    /**
     * Disposes the service and releases used resources.
     *
     * @throws IOException uncatched exception from storage.
     */
    void dispose() throws IOException;
}
