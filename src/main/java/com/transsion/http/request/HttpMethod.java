// Missing piece of the Transsion http client in the tree (no registry serves the SDK): request methods.
package com.transsion.http.request;

public enum HttpMethod {
    GET, POST
}
