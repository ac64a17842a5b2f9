/*
 * Casts each emitted value to HttpResponse and calls getResult on it; a value of another type
 * throws ClassCastException, and the constructor keeps no reference to the fragment.
 */
package app.debug.listeners;

import androidx.lifecycle.Observer;

import com.draletro.reader.books.SignOutDialogFragment;
import com.draletro.reader.books.lighthouse.basic.net.HttpResponse;

public class ResponseObserver implements Observer<Object> {

    public ResponseObserver(SignOutDialogFragment SignOutDialogFragment) {
    }

    @Override
    public void onChanged(Object b) {
        HttpResponse response = (HttpResponse) b;
        response.getResult();
    }

}
