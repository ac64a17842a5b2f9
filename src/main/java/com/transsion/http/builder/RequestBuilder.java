/*
 * Holds the settings every request type shares and returns the concrete builder from each setter
 * so calls can be chained; subclasses read the public fields in build() and pass them to their
 * request objects.
 */
package com.transsion.http.builder;

import com.transsion.http.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * T is the concrete subclass; each setter casts this to T so a chain keeps access to subclass
 * methods such as pathname or addParam.
 */
public abstract class RequestBuilder<T extends RequestBuilder>
{
   public HostnameVerifier hostnameVerifier;
   public SSLSocketFactory sslSocketFactory;
   /**
    * The linked map keeps headers in insertion order, and a repeated name replaces the earlier
    * value.
    */
   public Map<String, String> headers = new LinkedHashMap<>();
   public Object tag;
   public String url;
   /**
    * Both timeouts default to 10000 unless overridden; logging starts on and HTTP caching starts
    * off.
    */
   public int readTimeout = 10000;
   public int connectTimeout = 10000;
   public boolean httpCacheEnabled = false;
   public boolean logEnabled = true;

   public T addHeader(String paramString1, String paramString2)
   {
      this.headers.put(paramString1, paramString2);
      return (T) this;
   }

   public abstract RequestCall build();

   public T connectTimeout(int paramInt)
   {
      this.connectTimeout = paramInt;
      return (T) this;
   }

   public T headers(Map<String, String> paramMap)
   {
      // Merges into the existing headers, so a given value replaces an earlier one with the same
      // name; the given map is adopted as-is only when the field is null.
      if (this.headers != null) {
         this.headers.putAll(paramMap);
      } else {
         this.headers = paramMap;
      }
      return (T) this;
   }

   public T hostNameVerifier(HostnameVerifier paramHostnameVerifier)
   {
      this.hostnameVerifier = paramHostnameVerifier;
      return (T) this;
   }

   public T httpCache(boolean paramBoolean)
   {
      this.httpCacheEnabled = paramBoolean;
      return (T) this;
   }

   public T id(int paramInt)
   {
      return (T) this;
   }

   public T log(boolean paramBoolean)
   {
      this.logEnabled = paramBoolean;
      return (T) this;
   }

   public T readTimeout(int paramInt)
   {
      this.readTimeout = paramInt;
      return (T) this;
   }

   public T sslSocketFactory(SSLSocketFactory paramSSLSocketFactory)
   {
      this.sslSocketFactory = paramSSLSocketFactory;
      return (T) this;
   }

   public T tag(Object paramObject)
   {
      this.tag = paramObject;
      return (T) this;
   }

   public T url(String paramString)
   {
      this.url = paramString;
      return (T) this;
   }
}
