/*
 * Builds a POST request with the JSON content type, taking its body either from a raw string or
 * from key-value pairs turned into a JSON object at build time.
 */
package com.transsion.http.builder;

import com.transsion.http.RequestCall;
import com.transsion.http.request.ContentType;
import com.transsion.http.request.HttpMethod;
import com.transsion.http.request.PostRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PostJsonBuilder extends RequestBuilder<PostJsonBuilder>
{
   /**
    * Created lazily by addParam; when non-null it overrides content at build.
    */
   public Map<String, Object> params;
   public String content;

   public PostJsonBuilder addParam(String paramString, Object paramObject)
   {
      if (this.params == null) {
         this.params = new HashMap<>();
      }
      this.params.put(paramString, paramObject);
      return this;
   }

   /**
    * String values resolve to this overload, which stores them the same way as the Object one.
    */
   public PostJsonBuilder addParam(String paramString1, String paramString2)
   {
      if (this.params == null) {
         this.params = new HashMap<>();
      }
      this.params.put(paramString1, paramString2);
      return this;
   }

   @Override
   public RequestCall build()
   {
      if (this.params != null) {
         // Params win over content: after addParam("a", 1) the body becomes {"a":1} even if
         // content() was set.
         this.content = new JSONObject(this.params).toString();
      }
      return new PostRequest(this.url, this.tag, HttpMethod.POST, this.headers, this.content, this.logEnabled, this.connectTimeout,
            this.readTimeout, this.httpCacheEnabled, ContentType.JSON, this.sslSocketFactory, this.hostnameVerifier).build();
   }

   public PostJsonBuilder content(String paramString)
   {
      this.content = paramString;
      return this;
   }

   public PostJsonBuilder params(Map<String, Object> paramMap)
   {
      // Stores the caller's map itself, so later addParam calls put their entries into that map.
      this.params = paramMap;
      return this;
   }
}
