/*
 * Maps cache keys to hex SHA-256 strings, memoising results in an LRU cache and reusing
 * MessageDigest instances from a thread-safe pool so callers need not create a digest for each
 * hash.
 */
package com.transsion.http.cache;

import android.util.LruCache;

import com.transsion.http.CacheKey;
import com.transsion.http.util.FactoryPools;
import com.transsion.http.util.Pools;

import java.security.MessageDigest;

public class DigestCache {
  /**
   * Holds up to 1000 key-to-hash entries; each read and write locks this cache because hash may
   * run on several threads.
   */
  private final LruCache<CacheKey, String> cache = new LruCache<>(1000);
  private final Pools.Pool<PooledDigest> digestPool =
    FactoryPools.threadSafe(10, new DigestFactory(this));

  public String hash(CacheKey cacheKey) {
    PooledDigest pooled;
    String hash;
    synchronized (cache) {
      hash = cache.get(cacheKey);
    }
    if (hash == null)
    {
      pooled = digestPool.acquire();
      try
      {
        cacheKey.updateDigest(PooledDigest.getDigest(pooled));
        // digest() resets the MessageDigest once it finishes, so the instance goes back to the
        // pool ready for the next key.
        hash = CacheUtil.toHexString(PooledDigest.getDigest(pooled).digest());
      }
      finally
      {
        // Releasing in finally returns the digest to the pool even when updateDigest throws.
        digestPool.release(pooled);
      }
    }
    synchronized (cache)
    {
      cache.put(cacheKey, hash);
      return hash;
    }
  }

  public static final class PooledDigest
    implements FactoryPools.Poolable
  {
    private final Verifier verifier = new Verifier.NoOpVerifier(null);
    private final MessageDigest digest;

    public PooledDigest(MessageDigest paramMessageDigest) {
      digest = paramMessageDigest;
    }

    public static MessageDigest getDigest(PooledDigest paramPooledDigest) {
      return paramPooledDigest.digest;
    }

    @Override
    public Verifier getVerifier() {
      return verifier;
    }
  }
}
