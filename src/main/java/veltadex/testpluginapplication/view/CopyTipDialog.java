/*
 * Small top-of-screen bar with a copy button; it never takes focus. Tapping the button calls
 * CopyTipListener.onCopy() and closes the dialog, and every dismissal, including that one, then
 * calls onDismiss(). The context must be an Activity.
 */
package veltadex.testpluginapplication.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.draletro.reader.books.R;

public class CopyTipDialog extends Dialog{

	public  CopyTipListener mListener;
	private TextView copy;
	public  Context context;
	public CopyTipDialog(Context context,CopyTipListener listener) {
		super(context, R.style.popBottomDialog);
		this.context = context;
		this.mListener = listener;
		setContentView(R.layout.dialog_top_tip);
		copy = (TextView)findViewById(R.id.button_copy);
		
		WindowManager.LayoutParams attrs = this.getWindow().getAttributes();
		Window window = ((Activity) context).getWindow();
		WindowManager.LayoutParams parentparams = window.getAttributes();
		// Touches outside do not close the tip; it closes through the copy button or through a
		// call to cancel or dismiss.
		setCanceledOnTouchOutside(false);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		attrs.width = parentparams.width;
		// After these three lines the flags are exactly FORCE_NOT_FULLSCREEN and NOT_FOCUSABLE,
		// replacing the window's earlier flags. Being not focusable leaves key input with the
		// Activity behind.
		attrs.flags = WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
		attrs.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND & WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN ;
		attrs.flags |=  WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		attrs.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		if (android.os.Build.VERSION.SDK != null
				&& Integer.valueOf(android.os.Build.VERSION.SDK) > 3)
		{
			this.getWindow().setWindowAnimations(R.style.Animation_topbarAnim);
		}
		this.getWindow().setAttributes(attrs);
		
		copy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onCopyText();
			}
		});
	}
	
	@Override
	public void dismiss()
	{
		// Dialog.cancel() also ends in this method, so onDismiss follows onCopy after a copy tap.
		super.dismiss();
		if(mListener!=null){
			mListener.onDismiss();
		}
	}
	
	public void onCopyText(){
		if(mListener!=null){
			mListener.onCopy();
		}
		if(this.isShowing()){
			this.cancel();
		}
	}

	public interface CopyTipListener
	{
		/**
		 * 复制按钮被点击
		 */
		public void onCopy();
		/**
		 * 复制提示框被取消时
		 */
		public void onDismiss();
	}

}
