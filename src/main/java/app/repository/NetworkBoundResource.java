package app.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.s_2;
import com.draletro.reader.basic.offline.reward.RewardStateObserver;

public abstract class NetworkBoundResource<ResultType, RequestType> {
    public final s_2<ResultType> result = new s_2<>();

    /**
     * loadFromDb runs inside this constructor, before subclass field initializers, so
     * implementations must not read their own instance fields.
     */
    public NetworkBoundResource() {
        LiveData<ResultType> dbSource = this.loadFromDb();
        this.result.m(dbSource, new RewardStateObserver(this, dbSource));

    }

    public abstract boolean isConnected(ResultType localData);

    public abstract boolean shouldFetch(ResultType localData);

    public abstract LiveData<ResultType> loadFromDb();

    public abstract LiveData<RequestType> createCall();

    public abstract boolean saveCallResult(RequestType requestLiveData);
}
