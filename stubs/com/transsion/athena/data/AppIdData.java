// Stand-in for the Transsion Athena SDK (no registry serves it): one registered app id.
package com.transsion.athena.data;

public class AppIdData {
    public long appId;
    public int deleteFlag;

    public AppIdData(long appId, int deleteFlag) {
        this.appId = appId;
        this.deleteFlag = deleteFlag;
    }
}
