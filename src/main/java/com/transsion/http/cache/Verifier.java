/*
 * Declares a setVerified hook and a NoOpVerifier that ignores it, which DigestCache.PooledDigest
 * returns.
 */
package com.transsion.http.cache;

public abstract class Verifier
{
  public abstract void setVerified(boolean paramBoolean);

  public Verifier(VerifierTag tag)
  {
  }

  public static class NoOpVerifier extends Verifier {
    public NoOpVerifier(VerifierTag tag) {
      super(null);
    }

    @Override
    public void setVerified(boolean z)
    {
    }
  }
}
