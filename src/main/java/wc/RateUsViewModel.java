/*
 * Empty view model that the rate-us dialog obtains in onAttach.
 */
package wc;

import androidx.lifecycle.ViewModel;

final public class RateUsViewModel extends ViewModel {
}
