/*
 * Shows a bottom-anchored dialog with a seek bar, left and right step buttons and an info text, in
 * one of two modes chosen by textid. Percent mode stores a percentage scaled by a million. Page
 * mode, used when textid is R.string.jump_text_local_page, keeps a 1-based page number. Drags,
 * taps and held buttons move the bar, and the UI updates go through MyHandler. MyHandler refreshes
 * the text and buttons and reports the new position to the SeekBarListener only when it has
 * changed. One of the two show overloads sets the range and mode before the dialog is used.
 */
package veltadex.testpluginapplication.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.draletro.reader.books.R;

import java.lang.ref.WeakReference;

public class SeekBarDialog extends Dialog {

    /**
     * Message codes: 0 refreshes the info text, 1 reports the position to the listener,
     * 2 refreshes the buttons, 3 disables the right button, 4 disables the left button.
     */
    public static class MyHandler extends Handler {
        /**
         * Held weakly so that queued messages do not keep the dialog alive; every case reaches the
         * dialog again through get().
         */
        public WeakReference<SeekBarDialog> seekBarDialogWeakReference;

        public MyHandler(SeekBarDialog seekBarDialog) {
            this.seekBarDialogWeakReference = new WeakReference<>(seekBarDialog);
        }

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // In percent mode a progress of 37,500,000 gives d = 37.5 for the format
                    // string.
                    double d = this.seekBarDialogWeakReference.get().getShowProgress(this.seekBarDialogWeakReference.get().mSeekBar.getProgress());
                    String string = this.seekBarDialogWeakReference.get().context.getResources().getString(this.seekBarDialogWeakReference.get().textid);
                    // Page mode formats the page, raised to at least 1, together with the total;
                    // for example progress 5 with max 10 formats with (5, 10).
                    if (this.seekBarDialogWeakReference.get().textid == R.string.jump_text_local_page) {
                        d = (double) Math.max(this.seekBarDialogWeakReference.get().mSeekBar.getProgress(), 1);
                        string = String.format(string, new Object[]{Integer.valueOf((int) d), Integer.valueOf(this.seekBarDialogWeakReference.get().mSeekBar.getMax())});
                    } else {
                        string = String.format(string, new Object[]{Double.valueOf(d)});
                    }
                    this.seekBarDialogWeakReference.get().mTextView.setText(string);
                    return;
                case 1:
                    double showProgress;
                    // Locks on the seek bar, as reFreshButton does, while reading the position and
                    // comparing it with the last reported value.
                    synchronized (this.seekBarDialogWeakReference.get().mSeekBar) {
                        if (this.seekBarDialogWeakReference.get().textid == R.string.jump_text_local_page) {
                            showProgress = (double) Math.max(this.seekBarDialogWeakReference.get().mSeekBar.getProgress(), 1);
                        } else {
                            // Percent mode reports a fraction, so progress 37,500,000 gives 37.5 /
                            // 100 = 0.375.
                            showProgress = this.seekBarDialogWeakReference.get().getShowProgress(this.seekBarDialogWeakReference.get().mSeekBar.getProgress()) / 100.0d;
                        }
                        // Only a change from the last reported value reaches the listener. Each
                        // show primes mPerPercent with the initial value, so no call happens until
                        // the position moves.
                        if (this.seekBarDialogWeakReference.get().mPerPercent != showProgress) {
                            this.seekBarDialogWeakReference.get().mPerPercent = showProgress;
                            if (this.seekBarDialogWeakReference.get().mSeekBarListener != null) {
                                this.seekBarDialogWeakReference.get().mSeekBarListener.onTurnSeekBar(showProgress);
                            }
                        }
                    }
                    return;
                case 2:
                    this.seekBarDialogWeakReference.get().reFreshButton();
                    return;
                case 3:
                    this.seekBarDialogWeakReference.get().mRight.setEnabled(false);
                    return;
                case 4:
                    this.seekBarDialogWeakReference.get().mLeft.setEnabled(false);
                    return;
                default:
                    return;
            }
        }
    }

    public interface SeekBarListener {
        void onTurnSeekBar(double d);
    }

    private final int BASE = 1000000;
    private final int DELAYED_TIME = 1000;
    private final int STEP = 10000;
    private Context context;
    private int textid;
    private MyHandler m_handler;
    private Button mLeft;
    private TextView mTextView;
    /**
     * Last value handed to the listener, in the units it reports: a fraction in percent mode, a
     * page number in page mode.
     */
    private double mPerPercent = -1.0d;
    private SeekBar mSeekBar;
    private SeekBarListener mSeekBarListener;
    private Button mRight;
    /**
     * Progress at the moment a drag starts; each show resets it to -1.
     */
    private int mLastPageIndex = -1;
    /**
     * Distance one button step moves the raw progress. It is 10000 units (0.01 displayed percent)
     * in percent mode, and the page-mode show sets it to 1 page.
     */
    private double mRealStep = 0.0d;

    public SeekBarDialog(Context context, int theme, int textid) {
        super(context, theme);
        this.context = context;
        this.textid = textid;
        setContentView(R.layout.seekbardialog);
        this.mSeekBar = (SeekBar) findViewById(R.id.progress);
        this.mTextView = (TextView) findViewById(R.id.infotext);
        // The dialog copies the hosting activity's window width, so the context passed in must be
        // an Activity.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        WindowManager.LayoutParams activityParams = ((Activity) context).getWindow().getAttributes();
        setCanceledOnTouchOutside(true);
        params.width = activityParams.width;
        params.flags &= -3;
        params.gravity = 80;
        String version = Build.VERSION.SDK;
        // The window animation is applied only when the SDK level string parses to a number above
        // 3.
        if (version != null && Integer.valueOf(version).intValue() > 3) {
            getWindow().setWindowAnimations(R.style.Animation_menuAnim);
        }
        getWindow().setAttributes(params);
        // The handler binds to the looper of the constructing thread, so messages posted from the
        // repeat threads below are handled there.
        this.m_handler = new MyHandler(this);
        this.mRealStep = 10000.0d;
        this.mSeekBar.setFocusable(false);
        this.mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                SeekBarDialog.this.refurbishText();
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                SeekBarDialog.this.refurbishText();
                SeekBarDialog.this.mLastPageIndex = SeekBarDialog.this.mSeekBar.getProgress();
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing a drag queues one button refresh, skipped if one is already pending.
                // It then reports the position at once rather than after the one-second delay used
                // for taps.
                if (!SeekBarDialog.this.m_handler.hasMessages(2)) {
                    SeekBarDialog.this.m_handler.sendEmptyMessage(2);
                }
                SeekBarDialog.this.m_handler.sendEmptyMessage(1);
            }
        });
        this.mLeft = (Button) findViewById(R.id.left_button);
        this.mRight = (Button) findViewById(R.id.right_button);
        this.mLeft.setOnLongClickListener(new View.OnLongClickListener() {

            class LeftRepeatThread extends Thread {
                LeftRepeatThread() {
                }

                public void run() {
                    // Steps every 50 ms while the button stays pressed. Once goLeft can no longer
                    // move, message 4 disables the left button on the handler's thread and the
                    // loop ends.
                    while (SeekBarDialog.this.mLeft.isPressed()) {
                        try {
                            Thread.sleep(50);
                            if (!SeekBarDialog.this.goLeft()) {
                                SeekBarDialog.this.m_handler.sendEmptyMessage(4);
                                break;
                            }
                        } catch (InterruptedException e) {
                            break;
                        }
                    }
                    if (!SeekBarDialog.this.m_handler.hasMessages(2)) {
                        SeekBarDialog.this.m_handler.sendEmptyMessage(2);
                    }
                    // Dropping any pending report restarts the one-second wait, so a burst of
                    // steps produces a single listener call.
                    SeekBarDialog.this.m_handler.removeMessages(1);
                    SeekBarDialog.this.m_handler.sendEmptyMessageDelayed(1, 1000);
                }
            }

            public boolean onLongClick(View v) {
                // Without a listener the long press is not consumed and no repeat thread starts.
                if (SeekBarDialog.this.mSeekBarListener == null) {
                    return false;
                }
                // Moving left makes room on the right, so the right button is enabled again before
                // stepping begins.
                SeekBarDialog.this.mRight.setEnabled(true);
                new LeftRepeatThread().start();
                return true;
            }
        });
        this.mLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (SeekBarDialog.this.mSeekBarListener != null) {
                    SeekBarDialog.this.goLeft();
                    if (!SeekBarDialog.this.m_handler.hasMessages(2)) {
                        SeekBarDialog.this.m_handler.sendEmptyMessage(2);
                    }
                    // Same debounce as the repeat threads: each tap pushes the report one second
                    // further out.
                    SeekBarDialog.this.m_handler.removeMessages(1);
                    SeekBarDialog.this.m_handler.sendEmptyMessageDelayed(1, 1000);
                }
            }
        });
        this.mRight.setOnLongClickListener(new View.OnLongClickListener() {

            class RightRepeatThread extends Thread {
                RightRepeatThread() {
                }

                public void run() {
                    while (SeekBarDialog.this.mRight.isPressed()) {
                        try {
                            Thread.sleep(50);
                            if (!SeekBarDialog.this.goRight()) {
                                SeekBarDialog.this.m_handler.sendEmptyMessage(3);
                                break;
                            }
                        } catch (InterruptedException e) {
                            break;
                        }
                    }
                    if (!SeekBarDialog.this.m_handler.hasMessages(2)) {
                        SeekBarDialog.this.m_handler.sendEmptyMessage(2);
                    }
                    SeekBarDialog.this.m_handler.removeMessages(1);
                    SeekBarDialog.this.m_handler.sendEmptyMessageDelayed(1, 1000);
                }
            }

            public boolean onLongClick(View v) {
                if (SeekBarDialog.this.mSeekBarListener == null) {
                    return false;
                }
                SeekBarDialog.this.mLeft.setEnabled(true);
                new RightRepeatThread().start();
                return true;
            }
        });
        this.mRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (SeekBarDialog.this.mSeekBarListener != null) {
                    SeekBarDialog.this.goRight();
                    if (!SeekBarDialog.this.m_handler.hasMessages(2)) {
                        SeekBarDialog.this.m_handler.sendEmptyMessage(2);
                    }
                    SeekBarDialog.this.m_handler.removeMessages(1);
                    SeekBarDialog.this.m_handler.sendEmptyMessageDelayed(1, 1000);
                }
            }
        });
    }

    /**
     * Moves one step toward zero and returns false only when progress is already 0. In percent
     * mode a value no larger than a step snaps to 0. In page mode such a value is left as is, so
     * progress 1 with step 1 stays at 1 and still returns true.
     */
    private boolean goLeft() {
        boolean returnval = false;
        int value = this.mSeekBar.getProgress();
        if (value != 0) {
            if (((double) value) > this.mRealStep) {
                this.mSeekBar.setProgress((int) (((double) value) - this.mRealStep));
            } else if (this.textid != R.string.jump_text_local_page) {
                this.mSeekBar.setProgress(0);
            }
            this.mSeekBar.postInvalidate();
            returnval = true;
        }
        refurbishText();
        return returnval;
    }

    /**
     * Moves one step toward max and returns false only when progress already equals max. Percent
     * mode clamps to max when less than a step remains. Page mode adds the step directly and
     * relies on SeekBar.setProgress to keep it within max.
     */
    private boolean goRight() {
        boolean returnval = false;
        int value = this.mSeekBar.getProgress();
        if (value < this.mSeekBar.getMax()) {
            if (this.textid == R.string.jump_text_local_page) {
                this.mSeekBar.setProgress((int) (((double) value) + this.mRealStep));
            } else if (((double) value) < ((double) this.mSeekBar.getMax()) - this.mRealStep) {
                this.mSeekBar.setProgress((int) (((double) value) + this.mRealStep));
            } else {
                this.mSeekBar.setProgress(this.mSeekBar.getMax());
            }
            this.mSeekBar.postInvalidate();
            returnval = true;
        }
        refurbishText();
        return returnval;
    }

    /**
     * Converts raw progress to the displayed percent; for example 100,000,000 becomes 100.0.
     */
    private final double getShowProgress(int progress) {
        return ((double) progress) / 1000000.0d;
    }

    /**
     * Inverse of getShowProgress, truncating toward zero; for example 37.5 becomes 37,500,000.
     */
    private final int getStoreProgress(double progress) {
        return (int) (1000000.0d * progress);
    }

    private final void refurbishText() {
        // Queued rather than run inline, so callers on other threads, such as the repeat threads,
        // have the text updated on the handler's thread.
        this.m_handler.sendEmptyMessageDelayed(0, 0);
    }

    /**
     * Enables both buttons, then disables right at max. It disables left at 0 in percent mode, or
     * at page 1 or below in page mode. Max is checked first, so at max only the right button is
     * disabled.
     */
    public void reFreshButton() {
        synchronized (this.mSeekBar) {
            this.mLeft.setEnabled(true);
            this.mRight.setEnabled(true);
            if (this.mSeekBar.getMax() == this.mSeekBar.getProgress()) {
                this.mRight.setEnabled(false);
            } else if (this.mSeekBar.getProgress() != 0 || this.textid == R.string.jump_text_local_page) {
                if (this.textid == R.string.jump_text_local_page) {
                    if (1 == Math.max(this.mSeekBar.getProgress(), 1)) {
                        this.mLeft.setEnabled(false);
                    }
                }
            } else {
                this.mLeft.setEnabled(false);
            }
        }
    }

    public void setSeekBarListener(SeekBarListener listener) {
        this.mSeekBarListener = listener;
    }

    /**
     * Percent mode takes a percentage, for example 37.5, stored as 37,500,000 out of 100,000,000,
     * so one step of 10000 moves 0.01 percent.
     */
    public void show(double progress) {
        refurbishText();
        this.mSeekBar.setMax(100000000);
        this.mSeekBar.setProgress(getStoreProgress(progress));
        this.mPerPercent = getShowProgress(this.mSeekBar.getProgress()) / 100.0d;
        show();
        this.mLastPageIndex = -1;
        reFreshButton();
    }

    /**
     * Page mode takes a 0-based curPageIndex and stores it as a 1-based page, so index 4 of 10
     * shows page 5. The step becomes one page.
     */
    public void show(int curPageIndex, int totalPageIndex) {
        refurbishText();
        this.mRealStep = 1.0d;
        this.mSeekBar.setMax(totalPageIndex);
        this.mSeekBar.setProgress(curPageIndex + 1);
        this.mPerPercent = (double) this.mSeekBar.getProgress();
        super.show();
        this.mLastPageIndex = -1;
        reFreshButton();
    }
}
