/*
 * Exposes the app singleton's foreground LiveData to the UI, captured once when the view model is
 * created.
 */
package push;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.draletro.reader.books.lighthouse.basic.LightHouseApp;

public final class HouseStateViewModel extends ViewModel {

    public final LiveData<Boolean> stateLiveData = LightHouseApp.instance.isForeground;
}
