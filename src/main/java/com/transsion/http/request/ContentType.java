// Missing piece of the Transsion http client in the tree (no registry serves the SDK): body types of a POST request.
package com.transsion.http.request;

public enum ContentType {
    FILE("application/octet-stream"), JSON("application/json; charset=utf-8");

    public final String mime;

    ContentType(String mime) {
        this.mime = mime;
    }
}
