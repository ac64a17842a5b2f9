/*
 * Creates the pooled digest objects for DigestCache, each wrapping a new SHA-256 MessageDigest.
 */
package com.transsion.http.cache;

import com.transsion.http.util.FactoryPools;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class DigestFactory implements FactoryPools.Factory {

  public DigestFactory(DigestCache digestCache) {
  }

  @Override
  public Object create() {
    try {
      return new DigestCache.PooledDigest(MessageDigest.getInstance("SHA-256"));
    } catch (NoSuchAlgorithmException e) {
      // Missing SHA-256 support is rethrown unchecked, because create() declares no checked
      // exceptions.
      throw new RuntimeException(e);
    }
  }
}
