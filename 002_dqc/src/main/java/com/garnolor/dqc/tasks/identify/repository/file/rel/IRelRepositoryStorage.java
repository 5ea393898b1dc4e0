package com.garnolor.dqc.tasks.identify.repository.file.rel;

import com.garnolor.dqc.tasks.identify.repository.file.IRepositoryStorage;

import java.io.IOException;
import java.util.Iterator;
import java.util.Set;

/**
 * Relational file based repository storage interface.
 */
public interface IRelRepositoryStorage extends IRepositoryStorage {

  /**
   * Check eligible pk exists in repository.
   * @param pk pk value
   * @return true if it is an exist pk value
   * @throws IOException reading file fails / corrupted data
   */
  public boolean contains(String pk) throws IOException;
  
  /**
   * Create a new reader which read specified records and its keys.
   * @param pks pk values
   * @throws java.io.IOException open or read fails
   * @return new reader
   */
  public Reader getRecords(Set pks) throws IOException;
  
  /**
   * Get iterator of records with provided key.
   * @param key key value to search
   * @return iterator for resulting pk values - or of empty result set
   * @throws IOException reading file fails / corrupted data
   */
  public Iterator getRelationIterator(String key) throws IOException;
  
}
