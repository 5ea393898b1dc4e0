/*
 * Chooses the concrete record, token-handle, tokenized-record and distance implementations for the
 * matching task through three swappable strategy objects. Every public create method forwards to
 * one strategy and passes this factory along, so the objects it builds can ask the same factory
 * for further stores. createDefault wires the multi strategy for the main stores, the simple
 * file-backed strategy for the part stores, and the handle-based distance computation. The
 * strategy fields are set only in createDefault, so a usable factory comes from there.
 */
package com.garnolor.dqc.tasks.match.internal.data.stores;

import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.match.internal.data.io.IRWStorageProvider;
import com.garnolor.dqc.tasks.match.internal.data.stores.obsolete.HandlesIndexedByTokenMemoryStore;
import com.garnolor.dqc.tasks.match.internal.data.stores.obsolete.HandlesIndexedByTokenMultiStore;
import com.garnolor.dqc.tasks.match.internal.data.stores.obsolete.ITokenizedRecordStore;
import com.garnolor.dqc.tasks.match.internal.data.stores.obsolete.LazyTokensIndexedByTokenStore;
import com.garnolor.dqc.tasks.match.internal.runtime.AbstractComponentRuntime;
import com.garnolor.dqc.tasks.match.internal.runtime.HandlesDistanceCompute;
import com.garnolor.dqc.tasks.match.internal.runtime.IDistanceCompute;
import com.garnolor.dqc.tasks.match.internal.runtime.TokenDistanceCompute;

public class StoreFactory {

   /**
    * Strategy for the main record store, its token-handle store and the tokenized record store.
    */
   private IStoreFactory mainStoreFactory;
   /**
    * Strategy for the part record store and the part token-handle store.
    */
   private IStoreFactory partStoreFactory;
   private IDistanceFactory distanceFactory;

   public static StoreFactory createDefault() {
      StoreFactory factory = new StoreFactory();
      // 50000 is passed unchanged to every IndexedMasterRecordMultiStore this strategy creates.
      factory.mainStoreFactory = new StoreMulti(50000);
      factory.partStoreFactory = new StoreSimple();
      factory.distanceFactory = new JaccardHandles();
      return factory;
   }

   public IMasterRecordStore createMasterRecordStore(IRecordFormat fmt, IRWStorageProvider storageProvider, IProcessContext ctx) {
      // The record store from this method and the one from createTokenHandleStore come from the
      // same strategy, and the multi strategy relies on that pairing because it casts the records
      // it receives.
      return mainStoreFactory.createMasterRecordStore(fmt, storageProvider, ctx, this);
   }

   public IMasterRecordStore createMasterRecordPartStore(IRecordFormat fmt, IRWStorageProvider storageProvider, IProcessContext ctx) {
      return partStoreFactory.createMasterRecordStore(fmt,storageProvider, ctx, this);
   }

   public IDistanceCompute createDistanceCompute(AbstractComponentRuntime rtm, IMasterRecordStore records,
                                                 IRWStorageProvider storageProvider, IProcessContext ctx) {
      // The distance computation is chosen separately from the store strategies and also receives
      // this factory.
      return distanceFactory.createDistanceCompute(rtm,records,storageProvider,ctx,this);
   }

   public ITokenHandleStore createTokenHandleStore(IMasterRecordStore records, IRWStorageProvider storageProvider,
                                                   IProcessContext ctx) {
      // records should be the store returned by createMasterRecordStore; with the default multi
      // strategy any other IMasterRecordStore fails the cast with a ClassCastException.
      return mainStoreFactory.createTokenHandleStore(records,storageProvider,ctx,this);
   }

   public ITokenHandleStore createTokenHandlePartStore(IMasterRecordStore records, IRWStorageProvider storageProvider,
                                                       IProcessContext ctx) {
      // Part token-handle store; with the default simple strategy this is a
      // HandlesIndexedByTokenStore over the given records.
      return partStoreFactory.createTokenHandleStore(records,storageProvider,ctx,this);
   }



    public ITokenizedRecordStore createTokenizedRecordStore(AbstractComponentRuntime rtm, IMasterRecordStore records,
                                                            IRWStorageProvider storageProvider, IProcessContext ctx) {
        // Every strategy here builds a LazyTokensIndexedByTokenStore, and none of them passes rtm
        // on.
        return mainStoreFactory.createTokenizedRecordStore(rtm, records, storageProvider, ctx, this);
    }

   /**
    * Internal strategy contract; each method receives the owning factory so implementations can
    * hand it to what they build.
    */
   private interface IStoreFactory {
      IMasterRecordStore createMasterRecordStore(IRecordFormat fmt, IRWStorageProvider storageProvider, IProcessContext ctx, StoreFactory factory);

      ITokenHandleStore createTokenHandleStore(IMasterRecordStore records, IRWStorageProvider storageProvider, IProcessContext ctx, StoreFactory factory);

      ITokenizedRecordStore createTokenizedRecordStore(AbstractComponentRuntime rtm, IMasterRecordStore records, IRWStorageProvider storageProvider, IProcessContext ctx, StoreFactory factory);
   }

   private interface IDistanceFactory {
      IDistanceCompute createDistanceCompute(AbstractComponentRuntime rtm, IMasterRecordStore records,
                                             IRWStorageProvider storageProvider, IProcessContext ctx, StoreFactory factory);

   }

   /**
    * File-backed strategy: records go into an IndexedMasterRecordStore built from the given
    * format, storage provider and process context.
    */
   private static class StoreSimple implements IStoreFactory {
      @Override
      public IMasterRecordStore createMasterRecordStore(IRecordFormat fmt, IRWStorageProvider storageProvider, IProcessContext ctx, StoreFactory factory) {
         return new IndexedMasterRecordStore(fmt, storageProvider, ctx);
      }

      @Override
      public ITokenHandleStore createTokenHandleStore(IMasterRecordStore records, IRWStorageProvider storageProvider, IProcessContext ctx, StoreFactory factory) {
         return new HandlesIndexedByTokenStore(records, storageProvider, ctx);
      }

      @Override
      public ITokenizedRecordStore createTokenizedRecordStore(AbstractComponentRuntime rtm, IMasterRecordStore records, IRWStorageProvider storageProvider, IProcessContext ctx, StoreFactory factory) {
          return new LazyTokensIndexedByTokenStore(records, storageProvider, ctx);
      }
   }

   /**
    * Memory-backed strategy: its record and token-handle stores are built without the format,
    * storage provider or context.
    */
   private static class StoreMemory implements IStoreFactory {
      @Override
      public IMasterRecordStore createMasterRecordStore(IRecordFormat fmt, IRWStorageProvider storageProvider, IProcessContext ctx, StoreFactory factory) {
         return new IndexedMasterRecordMemoryStore();
      }

      @Override
      public ITokenHandleStore createTokenHandleStore(IMasterRecordStore records, IRWStorageProvider storageProvider, IProcessContext ctx, StoreFactory factory) {
         return new HandlesIndexedByTokenMemoryStore();
      }

      @Override
      public ITokenizedRecordStore createTokenizedRecordStore(AbstractComponentRuntime rtm, IMasterRecordStore records, IRWStorageProvider storageProvider, IProcessContext ctx, StoreFactory factory) {
          return new LazyTokensIndexedByTokenStore(records, storageProvider, ctx);
      }
   }

   /**
    * Strategy building the multi-store variants; the item count is kept per instance and forwarded
    * to each record store it creates.
    */
   private static class StoreMulti implements IStoreFactory {
      private int storeItems;

      public StoreMulti(int storeItems) {
         this.storeItems = storeItems;
      }

      @Override
      public IMasterRecordStore createMasterRecordStore(IRecordFormat fmt, IRWStorageProvider storageProvider, IProcessContext ctx, StoreFactory factory) {
         return new IndexedMasterRecordMultiStore(fmt, storageProvider, ctx, factory, storeItems);
      }

      @Override
      public ITokenHandleStore createTokenHandleStore(IMasterRecordStore records, IRWStorageProvider storageProvider, IProcessContext ctx, StoreFactory factory) {
         // The cast requires records to be an IMasterRecordMultiStore, as produced by this same
         // strategy's createMasterRecordStore.
         IMasterRecordMultiStore recordsMulti = (IMasterRecordMultiStore) records;
         return new HandlesIndexedByTokenMultiStore(recordsMulti, storageProvider, ctx, factory);
      }

      @Override
      public ITokenizedRecordStore createTokenizedRecordStore(AbstractComponentRuntime rtm, IMasterRecordStore records, IRWStorageProvider storageProvider, IProcessContext ctx, StoreFactory factory) {
          return new LazyTokensIndexedByTokenStore(records, storageProvider, ctx);
      }
   }

   /**
    * Builds a HandlesDistanceCompute, handing it the runtime, records, storage provider, context
    * and factory.
    */
   private static class JaccardHandles implements IDistanceFactory {
      @Override
      public IDistanceCompute createDistanceCompute(AbstractComponentRuntime rtm, IMasterRecordStore records,
                                                    IRWStorageProvider storageProvider, IProcessContext ctx, StoreFactory factory) {
         return new HandlesDistanceCompute(rtm,records,storageProvider,ctx,factory);
      }
   }

   /**
    * Takes the same arguments as JaccardHandles but builds a TokenDistanceCompute instead.
    */
   private static class JaccardTokens implements IDistanceFactory {
      @Override
      public IDistanceCompute createDistanceCompute(AbstractComponentRuntime rtm, IMasterRecordStore records,
                                                    IRWStorageProvider storageProvider, IProcessContext ctx, StoreFactory factory) {
         return new TokenDistanceCompute(rtm,records,storageProvider,ctx,factory);
      }
   }
}
