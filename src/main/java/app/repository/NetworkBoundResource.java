/*
 * Base for resources that expose data as LiveData through result. Subclasses supply the five
 * abstract steps, and callers read result via asLiveData.
 */
package app.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import com.draletro.reader.basic.offline.reward.RewardStateObserver;

public abstract class NetworkBoundResource<ResultType, RequestType> {
    public final MediatorLiveData<ResultType> result = new MediatorLiveData<>();

    /**
     * loadFromDb runs here, before any subclass field initializers, so implementations must not
     * rely on their own fields. Its source feeds result through a RewardStateObserver.
     */
    public NetworkBoundResource() {
        LiveData<ResultType> dbSource = this.loadFromDb();
        this.result.addSource(dbSource, new RewardStateObserver(this, dbSource));

    }

    public abstract boolean isConnected(ResultType localData);

    public abstract boolean shouldFetch(ResultType localData);

    public abstract LiveData<ResultType> loadFromDb();

    public abstract LiveData<RequestType> createCall();

    public abstract boolean saveCallResult(RequestType requestLiveData);

    public final LiveData<ResultType> asLiveData() {
        return result;
    }
}
