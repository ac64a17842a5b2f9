/*
 * Bottom settings dialog for page zoom, a link to more settings, and screen brightness. onCreate
 * wires the views and the window. Brightness follows either the system setting or a 0–255 seek bar
 * value saved through MyConfig, and each change is written straight into the owning Activity's
 * window attributes. CommonSettingDialogListener owns the zoom state: show() reads needZoomPage()
 * to set the label, and a zoom click calls zoomPage() and then refreshes the label and icon. The
 * context must be an Activity.
 */
package veltadex.testpluginapplication.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.draletro.reader.books.R;

import veltadex.testpluginapplication.pluginterface.MyConfig;

public class CommonSettingDialog extends Dialog
{
	private Context			context;
	private LinearLayout	search;
	private LinearLayout	zoom;
	private LinearLayout	more;
	private TextView		zoomtext;
	private CommonSettingDialogListener listener;
	private Drawable zoomdrawable;
	private SeekBar mySeekBarDialog;
	private TextView systemlight;
	private WindowManager.LayoutParams mylp ;
	/**
	 * Last seek bar value in 0–255; 255 maps to full window brightness.
	 */
	private int mBrightnessProgress = 0;
	private boolean isSystemLight;

	public CommonSettingDialog(Context context, CommonSettingDialogListener zoomlistener)
	{
		super(context, R.style.popBottomDialog);
		this.context = context;
		this.listener = zoomlistener;
	}

	/**
	 * Callbacks into the host: open further settings, toggle zoom, and report whether the next
	 * toggle zooms in.
	 */
	public interface CommonSettingDialogListener
	{
		void gotoMoreSetting();

		void zoomPage();

		boolean needZoomPage();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commonsetttingdialog);
		search = (LinearLayout) findViewById(R.id.commonsetting_opt_pdf_search);
		zoom = (LinearLayout) findViewById(R.id.commonsetting_opt_pdf_zoom);
		zoomtext = (TextView) findViewById(R.id.commonsetting_opt_pdf_zoom_text);
		isSystemLight = MyConfig.getIsSystemLight(context);
		// mylp is the Activity window's attribute object; later brightness changes edit it and
		// call setAttributes to apply it.
		mylp = ((Activity) context).getWindow().getAttributes();
		mySeekBarDialog = (SeekBar)findViewById(R.id.lightprogress);
		systemlight = (TextView)findViewById(R.id.commonsetting_light_followsys);
		
		mBrightnessProgress= MyConfig.getBrightness(context);
		mySeekBarDialog.setMax(255);
		mySeekBarDialog.setProgress(mBrightnessProgress);
		// Applies the saved mode at once, so the window matches either the seek bar or the system
		// value as soon as the dialog is created.
		updateLight();
		
		
		search.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
			}
		});
		more = (LinearLayout) findViewById(R.id.commonsetting_opt_pdf_more);
		more.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (listener != null)
					listener.gotoMoreSetting();
			}
		});

		zoom.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (listener != null)
				{
					listener.zoomPage();
					setZoomdrawable(listener.needZoomPage());
				}
				// zoomdrawable is only set by setZoomdrawable, which show() calls, so it must run
				// before this click. The icon is applied after the zoom, so it matches the label.
				zoomdrawable.setBounds(0, 0, zoomdrawable.getMinimumWidth(),
						zoomdrawable.getMinimumHeight());
				zoomtext.setCompoundDrawables(null,
						zoomdrawable,
						null,
						null);
			}
		});
		systemlight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				boolean temp;
				// Flips follow-system mode, saves it, then reapplies brightness for the new mode.
				if (isSystemLight) {
					systemlight.setSelected(false);
					temp = false;
				}else {
					systemlight.setSelected(true);
					temp = true;
				}
				isSystemLight = temp ;
				MyConfig.setIsSystemLight(context, temp);
				updateLight();
			}
		});
		mySeekBarDialog.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
				// Only the final value is saved, when the finger lifts; values during the drag
				// only change the window.
				MyConfig.setBrightness(context, mBrightnessProgress);
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
				// Touching the seek bar always leaves follow-system mode.
				MyConfig.setIsSystemLight(context, false);
				isSystemLight = false;
				systemlight.setSelected(false);
				
				updateLight();//滑动seekBar 即不再跟随系统亮度
			}
			
			@Override
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
				
				
					// Only user drags change brightness; setProgress calls from code are ignored.
					// For example, progress 128 gives 128 / 255 ≈ 0.50.
					if (arg2) {
						mBrightnessProgress =arg1; 
						mylp.screenBrightness = (float) (mBrightnessProgress/ 255.0);
						((Activity) context).getWindow().setAttributes(
								mylp);
					}
				
			}
		});
		
		
		
		
		WindowManager.LayoutParams attrs = this.getWindow().getAttributes();
		Window window = ((Activity) context).getWindow();
		WindowManager.LayoutParams parentparams = window.getAttributes();
		setCanceledOnTouchOutside(true);
		attrs.width = parentparams.width;
		attrs.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		attrs.gravity = Gravity.BOTTOM;
		if (android.os.Build.VERSION.SDK != null
				&& Integer.valueOf(android.os.Build.VERSION.SDK) > 3)
		{
			this.getWindow().setWindowAnimations(R.style.Animation_menuAnim);
		}
		this.getWindow().setAttributes(attrs);
	}
	
	private void updateLight(){
		if (isSystemLight) {
			systemlight.setSelected(true);
			try {
				// System brightness is read as 0–255 and scaled to 0–1. If the setting is missing,
				// the stack trace is printed and the window brightness stays as it was.
				mylp.screenBrightness = Settings.System.getInt(context.getContentResolver(), 
															   Settings.System.SCREEN_BRIGHTNESS) / 255.0f;
				((Activity)context).getWindow().setAttributes(mylp);
			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
			}
		}else {
			systemlight.setSelected(false);
			mylp.screenBrightness = (float) (mBrightnessProgress/255.0);
			((Activity)context).getWindow().setAttributes(mylp);
		}
	}

	private void setZoomdrawable(boolean needzoom)
	{
		// true means the next toggle zooms in ("放大"); false means it zooms out ("缩小"). The icon is
		// only stored here; the zoom click attaches it to the label.
		if (needzoom)
		{
			zoomtext.setText("放大");
			zoomdrawable = context.getResources().getDrawable(
					R.drawable.menu_icon_zoomin);
		} else
		{
			zoomtext.setText("缩小");
			zoomdrawable = context.getResources().getDrawable(
					R.drawable.menu_icon_zoomout);
		}
	}

	@Override
	public void show()
	{
		// super.show() runs first because the first show triggers onCreate, which creates
		// zoomtext; setZoomdrawable writes to zoomtext.
		super.show();
		if (listener != null)
		{
			setZoomdrawable(listener.needZoomPage());
		}
	}

}
