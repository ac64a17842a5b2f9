/*
 * Bottom-anchored menu dialog that shows a grid of icon-and-label items and reports which item was
 * tapped. The constructor sets up the window and fills MenuAdapter with four items whose ids are
 * 0, 2, 8 and 7. Item 7 toggles orientation; every show() refreshes its label and icon from the
 * current screen shape. On finger-up, each item passes its id to OnMenuListener and then cancels
 * the dialog. The context must be an Activity, since the dialog copies its window's width.
 */
package veltadex.testpluginapplication.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.draletro.reader.books.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 位于屏幕底部的滑出菜单
 */
public class BtmMenuDialog extends Dialog
{
	private GridView		gridView;
	private OnMenuListener	mMenuListener;
	private MenuAdapter		mAdapter;
	private Context			context;
	private int colnum;

	/**
	 * num sets the initial column count; reLayout() later resets it to the number of items.
	 */
	public BtmMenuDialog(Context context, int num)
	{
		super(context, R.style.popBottomDialog);
		this.context = context;
		colnum = num;
		View view = LayoutInflater.from(context)
				.inflate(R.layout.gridview_menu, null);
		setContentView(view);
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setNumColumns(colnum);
		android.view.WindowManager.LayoutParams attrs = this.getWindow()
				.getAttributes();
		// This cast throws ClassCastException unless context is an Activity.
		Window window = ((Activity) context).getWindow();
		android.view.WindowManager.LayoutParams parentparams = window
				.getAttributes();
		setCanceledOnTouchOutside(true);
		attrs.width = parentparams.width;
		// Clearing the dim flag keeps the content behind the menu at full brightness.
		attrs.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		attrs.gravity = Gravity.BOTTOM;
		// The SDK string is parsed as an integer; the slide animation is set only on API levels
		// above 3.
		if (android.os.Build.VERSION.SDK != null
				&& Integer.valueOf(android.os.Build.VERSION.SDK) > 3)
		{
			this.getWindow().setWindowAnimations(R.style.Animation_menuAnim);
		}
		this.getWindow().setAttributes(attrs);
		mAdapter = new MenuAdapter(context);
		mAdapter.addItem(
				0,
				"目录",
				context.getResources().getDrawable(R.drawable.menu_icon_catalog));
		mAdapter.addItem(
				2,
				"进度",
				context.getResources().getDrawable(R.drawable.menu_icon_jump));
		mAdapter.addItem(8, "设置", context.getResources()
				.getDrawable(R.drawable.menu_icon_setting));
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// A screen wider than tall is landscape, so the item offers a switch to portrait ("竖屏");
		// otherwise it offers landscape ("横屏").
		if (dm.widthPixels > dm.heightPixels)
		{
			mAdapter.addItem(7, "竖屏", context.getResources().getDrawable(
					R.drawable.commonsetting_opt_1_landscape_selector));
		} else
		{
			mAdapter.addItem(7, "横屏", context.getResources().getDrawable(
					R.drawable.commonsetting_opt_1_portrait_selector));
		}
		
		gridView.setAdapter(mAdapter);
	}

	public OnMenuListener getMenuListener()
	{
		return mMenuListener;
	}
	
	/**
	 * 重新布置一下菜单
	 */
	public void reLayout()
	{
		// With the four items added in the constructor this gives four columns in a single row.
		gridView.setNumColumns(mAdapter.getCount());
	}

	public void setMenuListener(OnMenuListener menuListener)
	{
		mMenuListener = menuListener;
	}

	/**
	 * Holds three parallel lists indexed by grid position (names, icons and item ids); addItem and
	 * setItem keep them the same length.
	 */
	public class MenuAdapter extends BaseAdapter
	{
		public Context			mContext;
		public List<String>		mMenuNameList;
		public List<Drawable>	mMenuIconList;
		public List<Integer>	mItemId;

		public MenuAdapter(Context context)
		{
			mContext = context;
			mMenuNameList = new ArrayList<String>();
			mMenuIconList = new ArrayList<Drawable>();
			mItemId = new ArrayList<Integer>();
		}

		public boolean addItem(int itemid, String name, Drawable icon)
		{
			// ArrayList.add always returns true, so all three lists gain one entry together.
			return mMenuNameList.add(name) && mMenuIconList.add(icon)
					&& mItemId.add(itemid);
		}

		@Override
		public int getCount()
		{
			return mMenuNameList.size();
		}

		@Override
		public String getItem(int position)
		{
			return mMenuNameList.get(position);
		}

		/**
		 * Matches by item id, not by position; only the first match is replaced, and an unknown id
		 * changes nothing.
		 */
		public void setItem(int itemid,String name,Drawable icon){
			for(int i=0;i<mItemId.size();i++){
				if ((int)getItemId(i) ==itemid) {
					mMenuNameList.set(i, name);
					mMenuIconList.set(i, icon);
					return;
				}
			}
		}
		@Override
		public long getItemId(int position)
		{
			return mItemId.get(position);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{

			if (convertView == null)
			{
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.menuitem, null);
				convertView.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
			}
			final TextView mName = (TextView) convertView
					.findViewById(R.id.menu_name);
			final TextView mIcon = (TextView) convertView
					.findViewById(R.id.menu_icon);
			// A new listener is set on every bind, so a recycled view reports the position it
			// currently shows.
			convertView.setOnTouchListener(new View.OnTouchListener()
			{
				
				@Override
				public boolean onTouch(View v, MotionEvent me)
				{
					int type = me.getAction();
					switch (type)
					{
						case MotionEvent.ACTION_DOWN:
						case MotionEvent.ACTION_MOVE:
							mName.setPressed(true);
							mIcon.setPressed(true);
							break;
						case MotionEvent.ACTION_UP:
							mName.setPressed(false);
							mIcon.setPressed(false);
							// The dialog closes after any finger-up, whether or not a listener is
							// set.
							if(mMenuListener!=null){
								mMenuListener.onMenuItemSelected((int)getItemId(position));
							}
							cancel();
							break;
						case MotionEvent.ACTION_CANCEL:
							mName.setPressed(false);
							mIcon.setPressed(false);
							break;
						default:
							break;
					}
					// Returning true consumes every touch event, so the pressed state and
					// selection come only from this listener, not from GridView item clicks.
					return true;
				}
			});
			MenuView mMenuView = new MenuView(convertView);
			// Positions above 4 draw the icon as the background of its own view. Positions 0 to 4,
			// which cover all four constructor items, hide that view and draw the icon above the
			// label instead.
			if (position > 4)
			{

				mMenuView.setText(mMenuNameList.get(position));
				mMenuView.setIcon(mMenuIconList.get(position));
			}
			else
			{
				mMenuView.mIcon.setVisibility(View.GONE);
				Drawable menuIcon = mMenuIconList.get(position);
				// A compound drawable needs bounds before it is drawn; the icon's minimum size is
				// used.
				menuIcon.setBounds(0, 0, menuIcon.getMinimumWidth(),
						menuIcon.getMinimumHeight());
				mMenuView.mName.setCompoundDrawables(null,
						menuIcon,
						null,
						null);
				mMenuView.mName.setCompoundDrawablePadding((int) mContext
						.getResources().getDimension(R.dimen.common_dp_7));
				mMenuView.setText(mMenuNameList.get(position));
				
			}

			return convertView;
		}

		/**
		 * 自定义布局的holder
		 * 
		 */
		public class MenuView
		{
			private TextView	mName;
			private TextView	mIcon;

			public MenuView(View convertView)
			{
				mIcon = (TextView) convertView.findViewById(R.id.menu_icon);
				mName = (TextView) convertView.findViewById(R.id.menu_name);
			}

			public void setText(String name)
			{
				mName.setText(name);
			}

			public void setIcon(Drawable draw)
			{
				mIcon.setBackgroundDrawable(draw);
			}
		}

	}// end MenuAdapter

	public interface OnMenuListener
	{
		/**
		 * 菜单条目被选中时
		 * 
		 * @param itemid
		 *            条目id
		 */
		public void onMenuItemSelected(int itemid);
	}

	@Override
	public void show()
	{
		// Checked again on each show because the orientation may have changed since construction.
		// setItem replaces item 7 in place, and notifyDataSetChanged redraws the grid.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		if (dm.widthPixels > dm.heightPixels)
		{
			mAdapter.setItem(7, "竖屏", context.getResources().getDrawable(
					R.drawable.commonsetting_opt_1_landscape_selector));
		} else
		{
			mAdapter.setItem(7, "横屏", context.getResources().getDrawable(
					R.drawable.commonsetting_opt_1_portrait_selector));
		}
		mAdapter.notifyDataSetChanged();
		super.show();
	}

}
