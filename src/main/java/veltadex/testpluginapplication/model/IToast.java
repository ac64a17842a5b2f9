/*
 * Toast contract, with long and short durations of 5000 and 1000.
 */
package veltadex.testpluginapplication.model;

public interface IToast {
	int LENGTH_LONG = 5*1000;
	int LENGTH_SHORT = 1*1000;
	void cancel();
	void setText(CharSequence ch);
	void show();
}
