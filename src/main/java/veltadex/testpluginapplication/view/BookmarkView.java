/*
 * Shows a bookmark badge that slides in, stays for SHOWTIME, slides back out and then hides
 * itself. show() picks one of six backgrounds at random and starts mAniIn. When mAniIn ends,
 * message 10 is posted after SHOWTIME, and the handler then starts mAniOut. When mAniOut ends,
 * message 11 is posted and the handler calls cancel(). Visibility changes only through
 * super.setVisibility, because the public setVisibility does nothing, so callers must use show()
 * and cancel().
 */
package veltadex.testpluginapplication.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.draletro.reader.books.R;

import java.util.List;
import java.util.Random;

public class BookmarkView extends TextView{

    private String LOG =  "BookMarkView";
    public static final int[] DRAWABLE_ID = {
        R.drawable.btn_mark_1, R.drawable.btn_mark_2,
        R.drawable.btn_mark_3, R.drawable.btn_mark_4,
        R.drawable.btn_mark_5, R.drawable.btn_mark_6
    };

    public Animation mAniIn;
    public Animation mAniOut;

    /** 本控件显示的时长 */
    private final long SHOWTIME = 800l;
    /** 开启\关闭动画时间 */
    private final long MOVETIME = 800l;

    public List<String> mStrLines;

    private int imgWidth = 0;
    private int imgHeigt = 0;

    /**
     * Handler bound to the constructing thread's looper; messages 10 and 11 drive the
     * show-then-exit sequence, and cancel() removes both when they are pending.
     */
    private Handler m_handler = new Handler(){

        public void handleMessage(Message msg) {
            switch (msg.what){
            case 10:    //显示一段时间后开始退出动画
                // A view cancelled in the meantime is GONE, so the exit animation is skipped.
                if(getVisibility() == View.VISIBLE){
                    startAnimation(mAniOut);
                }
                break;
            case 11:    //退出动画结束后,关闭本窗体
                cancel();
                break;
            }
        };
    };

    public BookmarkView(Context context, int x, int y, int rx, int ry) {
        super(context);

        // This first random background is used to measure imgWidth and imgHeigt; show() picks a
        // new one each time.
        Random rand = new Random();
        int ran = rand.nextInt(6);
        Drawable dra = this.getResources().getDrawable(DRAWABLE_ID[ran]);
        imgWidth = dra.getMinimumWidth();
        imgHeigt = dra.getMinimumHeight();
        setBackgroundDrawable(dra);

        // The slide distance is the smaller of the image height and ry, negated so the view enters
        // from above. With ry 300 and height 80 it moves 80 pixels; with ry 50 it moves only 50.
        int moveDis = ry - imgHeigt;
        if(moveDis > 0){
            moveDis =  -imgHeigt;
        }else{
            moveDis = - ry;
        }

        mAniIn = new TranslateAnimation(0, 0, moveDis, 0);
        mAniIn.setDuration(MOVETIME);
        // fillAfter keeps the view at the animation's end position instead of snapping back.
        mAniIn.setFillAfter(true);

        mAniIn.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {

                new Thread(){
                    public void run() {
                        // The delay runs on m_handler's queue, so message 10 is handled on the
                        // handler's thread, not on this worker thread.
                        m_handler.sendEmptyMessageDelayed(10, SHOWTIME);
                    };
                }.start();


            }
        });

        mAniOut = new TranslateAnimation(0, 0, 0, moveDis);
        mAniOut.setDuration(MOVETIME);
        mAniOut.setFillAfter(true);

        mAniOut.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                m_handler.sendEmptyMessage(11);
            }
        });

        // Starts hidden; super is called because this class's own setVisibility ignores every
        // call.
        super.setVisibility(View.INVISIBLE);
    }


    public int getImgHeight() {
        return imgHeigt;
    }

    public void setVisibility(int visibility) {
        return;
    }

    /**
     * Acts only on a visible view. It hides the view, and if either animation has started it
     * clears the animation and pending messages so no later message restarts the exit.
     */
    public synchronized void cancel() {
        if(getVisibility() == View.VISIBLE){
            super.setVisibility(View.GONE);

            if(mAniIn.hasStarted() || mAniOut.hasStarted()){
                setAnimation(null);
                if(m_handler.hasMessages(10)){
                    m_handler.removeMessages(10);
                }
                if(m_handler.hasMessages(11)){
                    m_handler.removeMessages(11);
                }

            }

        }

    }

    public int getImgWidth() {
        return imgWidth;
    }

    public synchronized void show() {
        Random rand = new Random();
        int ran = rand.nextInt(6);
        setBackgroundResource(DRAWABLE_ID[ran]);
        super.setVisibility(VISIBLE);
        startAnimation(mAniIn);
    }


}
