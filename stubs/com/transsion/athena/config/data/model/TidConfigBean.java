// Stand-in for the Transsion Athena SDK (no registry serves it): the config of one event id (tid).
package com.transsion.athena.config.data.model;

public class TidConfigBean {
    public long tid;
    public long appId;
    public String json;
}
