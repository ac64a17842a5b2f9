// Stand-in for the Transsion push SDK (no registry serves it): receives the push client id.
package com.transsion.push;

public interface IClientIdListener {
    void onSuccess(String clientId);

    void onFail(String message);
}
