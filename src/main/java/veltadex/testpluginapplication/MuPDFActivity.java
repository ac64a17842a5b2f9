/*
 * Opens a document with MuPDFCore and shows it in a paged reader view driven by taps, keys and
 * menus. onCreate sets window flags and brightness. initCore then obtains the core: one retained
 * across a configuration change, a content stream read into memory, or a file path. initUI builds
 * the MuPDFReaderView only when a core exists, and initMenu builds the top and bottom menu
 * dialogs. Showing or hiding the menus switches the system bars through setFullScreenIfNeeded, and
 * the page and bookmarks are stored in preferences under keys built from the file name in onPause
 * and onSaveInstanceState.
 */
package veltadex.testpluginapplication;


import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.draletro.reader.books.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;

import veltadex.testpluginapplication.common.MySharePreference;
import veltadex.testpluginapplication.model.Bookmark;
import veltadex.testpluginapplication.model.FileInfo;
import veltadex.testpluginapplication.model.ReaderToast;
import veltadex.testpluginapplication.pluginterface.MyConfig;
import veltadex.testpluginapplication.pluginterface.ReaderPluginLocal;
import veltadex.testpluginapplication.view.BookmarkView;
import veltadex.testpluginapplication.view.BtmMenuDialog;
import veltadex.testpluginapplication.view.CommonSettingDialog;
import veltadex.testpluginapplication.view.CopyTipDialog;
import veltadex.testpluginapplication.view.MoreSettingDialog;
import veltadex.testpluginapplication.view.SearchDialog;
import veltadex.testpluginapplication.view.SeekBarDialog;
import veltadex.testpluginapplication.view.TopMenuDialog;

import com.google.gson.reflect.TypeToken;

public class MuPDFActivity extends ReaderPluginLocal implements
    FilePicker.FilePickerSupport
{
	/**
	 * Request code for the outline activity; onActivityResult matches it and treats the result
	 * code as a page index.
	 */
	private final int    OUTLINE_REQUEST = 0;

	/**
	 * Document engine shared by the view adapter, search dialog, seek bar and bookshelf entry;
	 * onDestroy releases it unless onRetainNonConfigurationInstance has already handed it on.
	 */
	private MuPDFCore    core;
	/**
	 * Last path segment of the opened file, or the value restored from the saved bundle; it forms
	 * the preference keys "page" plus name and "mark" plus name.
	 */
	private String       mFileName;
	/**
	 * Stays null when initUI returned early because no core was opened, which is why several
	 * handlers check it.
	 */
	private MuPDFReaderView mDocView;

	private TopMenuDialog mTopMenuDialog;
	private BtmMenuDialog mBtmMenuDialog;
	private CommonSettingDialog mCommonSettingDialog;
	private MoreSettingDialog mMoreSettingDialog;
	private SearchDialog mSearchDialog;
	private BookmarkView mBookmarkView;
	private SeekBarDialog mSeekBarDialog;
	private CopyTipDialog mCopyTipDialog;
	/**
	 * Null until the first setBookmark call; onPause and onSaveInstanceState persist it only when
	 * it is non-null.
	 */
	private ArrayList<Bookmark> markList;

	private final Handler mHandler = new Handler();

	/**
	 * The activity itself, set in onCreate before initCore and initMenu build dialogs with it.
	 */
	private Context mContext;     

	//文件路径
	private String mFilePath;
	private static final String TAG = "MuPDFActivity";

	/**
	 * Closes both menu dialogs together and reapplies the full-screen state with the bars hidden.
	 */
	private void dismissMenu() {
		mTopMenuDialog.dismiss();
		mBtmMenuDialog.dismiss();
		setFullScreenIfNeeded(true);
	}

	/**
	 * Leaves core holding an opened document with at least one page, or null after showing an
	 * error dialog whose button finishes the activity. A retained core is reused first, with name
	 * and path from the bundle; otherwise only an ACTION_VIEW intent carrying a "uri" extra is
	 * opened.
	 */
	private void initCore(Bundle savedInstanceState) {
		if (core == null) {
			core = (MuPDFCore) getLastNonConfigurationInstance();

			if (savedInstanceState != null && savedInstanceState.containsKey("FileName")) {
				mFileName = savedInstanceState.getString("FileName");
				mFilePath = savedInstanceState.getString("FilePath");
			}
		}

		if (core == null) {
			Intent intent = getIntent();
			if (Intent.ACTION_VIEW.equals(intent.getAction())) {

				Uri uri = Uri.parse(intent.getExtras().getString("uri"));
				String reason = null;
				byte buffer[] = null;
				// For content URIs the whole stream is copied into memory in 8192-byte chunks so
				// the core can open it from a byte array.
				if (uri.toString().startsWith("content://")) {
					// Handle view requests from the Transformer Prime's file manager
					// Hopefully other file managers will use this same scheme, if not
					// using explicit paths.
					try {
						InputStream is = getContentResolver().openInputStream(uri);
						try {
							ByteArrayOutputStream bos = new ByteArrayOutputStream();
							byte[] chunk = new byte[8192];
							int n;
							while ((n = is.read(chunk)) != -1)
								bos.write(chunk, 0, n);
							buffer = bos.toByteArray();
						} finally {
							is.close();
						}
					} catch (java.lang.OutOfMemoryError e) {
						// Stream is too big to buffer
						reason = e.toString();
					} catch (Exception e) {
						// Any other read failure drops the partial buffer and asks the provider
						// for a "_data" column; a non-null value replaces uri so the file branch
						// below opens it, while an empty cursor leaves uri unchanged.
						buffer = null;
						// Handle view requests from the Transformer Prime's file manager
						// Hopefully other file managers will use this same scheme, if not
						// using explicit paths.
						try {
							Cursor cursor = getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
							try {
								if (cursor.moveToFirst()) {
									String str = cursor.getString(0);
									if (str == null) {
										reason = "Couldn't parse data in intent";
									} else {
										uri = Uri.parse(str);
									}
								}
							} finally {
								cursor.close();
							}
						} catch (Exception e2) {
							reason = e2.toString();
						}
					}
					// An out-of-memory error, a null path or a failed query ends here with the
					// reason in the dialog title, leaving core null.
					if (reason != null) {
						Resources res = getResources();
						AlertDialog alert = new AlertDialog.Builder(mContext).create();
						alert.setTitle(String.format(res.getString(R.string.cannot_open_document_Reason), reason));
						alert.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.dismiss),
								new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						});
						alert.show();
						return;
					}
				}

				// An in-memory buffer is opened with the intent's MIME type; otherwise the decoded
				// path is used, falling back to the whole URI string when it has no path.
				if (buffer != null) {
					core = openBuffer(buffer, intent.getType());
				} else {
					mFilePath = Uri.decode(uri.getEncodedPath());
					if (mFilePath == null)
						mFilePath = uri.toString();
					core = openFile(mFilePath);
				}
				// A document that opens with zero pages is released and counted as a failure.
				if (core != null && core.countPages() == 0) {
					core.onDestroy();
					core = null;
				}
			}
		}
		// Also reached when the intent is not ACTION_VIEW; after this return onCreate continues,
		// and initUI returns at once because core is null.
		if (core == null) {
			AlertDialog alert = new AlertDialog.Builder(mContext).create();
			String dispReason = (getResources().getString(R.string.cannot_open_document));
			alert.setTitle(dispReason);
			alert.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.dismiss),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			alert.show();
			return;
		}
	}

	private void initMenu() {
		mTopMenuDialog = new TopMenuDialog(mContext);
		mTopMenuDialog.setMenuListener(new TopMenuDialog.ReadPageTopActionBarListener() {

			@Override
			public void onActionItemDone(int id) {
				if (id == R.id.readpage_back) {
					finish();
				} else if (id == R.id.readpage_share) {
					MyConfig.shareBook(getHostActivity(), mFileName);
				} else if (id == R.id.readpage_bookmark) {
					setBookmark();
				} else if (id == R.id.readpage_search) {
					showSearchDialog();
				} else if (id == R.id.readpage_copy) {
					// Selecting mode lets the user drag over text; the tip dialog is built on
					// first use and reused afterwards.
					mDocView.setMode(MuPDFReaderView.Mode.Selecting);
					if (mCopyTipDialog == null) {
						mCopyTipDialog = new CopyTipDialog(mContext, new CopyTipDialog.CopyTipListener() {
							@Override
							public void onCopy() {
								// Copies from the page currently shown, returns the view to
								// viewing mode and toasts whether anything was copied.
								MuPDFView pv = (MuPDFView)mDocView.getDisplayedView();
								boolean copiedToClipboard = false;
								if (pv != null)
									copiedToClipboard = pv.copySelection();
								mDocView.setMode(MuPDFReaderView.Mode.Viewing);
								String msg = "";
								if (copiedToClipboard)
									msg = getString(R.string.copied_to_clipboard);
								else
									msg = getString(R.string.no_text_selected);

								new ReaderToast(mContext, msg, Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onDismiss() {
								((MuPDFView)mDocView.getDisplayedView()).deselectText();
							}
						});
					}

					mCopyTipDialog.show();
				}
				dismissMenu();
			}
		});
		// Cancelling one menu by back key or outside touch closes the other too through
		// dismissMenu, so both close together.
		mTopMenuDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (mBtmMenuDialog.isShowing()) {
					dismissMenu();
				}
			}
		});
		mBtmMenuDialog = new BtmMenuDialog(mContext, 4);
		mBtmMenuDialog.setMenuListener(new BtmMenuDialog.OnMenuListener() {

			@Override
			public void onMenuItemSelected(int index) {
				// Indices not listed here only close the menu.
				if (index == 0) {
					//目录
					startActivityForResult(new Intent(MuPDFActivity.this, OutlineActivity.class), OUTLINE_REQUEST);
				} else if (index == 2) {
					//进度
					showSeekBarDialog();
				} else if (index == 7) {
					//横竖屏切换
					setOrientation();
				} else if (index == 8) {
					//亮度背景字体设置
					showCommonSettingDialog();
				}
				dismissMenu();
			}
		});
		mBtmMenuDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (mTopMenuDialog.isShowing()) {
					dismissMenu();
				}
			}
		});
	}

	/**
	 * False before initMenu has created both dialogs; otherwise true when either one is visible.
	 */
	private boolean isMenuShowing() {
		if (mTopMenuDialog != null && mBtmMenuDialog != null && (mTopMenuDialog.isShowing() || mBtmMenuDialog.isShowing()))
			return true;
		return false;
	}

	/**
	 * Returns null and prints the stack trace if the core constructor throws; unlike openFile it
	 * sets no file name.
	 */
	private MuPDFCore openBuffer(byte buffer[], String magic) {
		try {
			core = new MuPDFCore(this, buffer, magic);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return core;
	}

	/**
	 * The name is the text after the last slash, e.g. "/sdcard/books/a.pdf" gives "a.pdf"; a path
	 * without a slash is used whole.
	 */
	private MuPDFCore openFile(String path) {
		int lastSlashPos = path.lastIndexOf('/');
		mFileName = new String(lastSlashPos == -1
				? path
						: path.substring(lastSlashPos + 1));

		try {
			core = new MuPDFCore(this, path);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return core;
	}

	/**
	 * Toggles a bookmark on the current page: the search stops at the first entry for that page,
	 * which is then removed; if none matches, a new Bookmark is appended and the bookmark view
	 * shown. The toasts read "bookmark removed" and "bookmark added".
	 */
	private void setBookmark() {
		markList = FileInfo.getBookmark();
		int i = 0;
		boolean cancelMark = false;
		for (i = 0; i < markList.size(); i++) {
			if (markList.get(i).page == FileInfo.getCurPage()) {
				cancelMark = true;
				break;
			}
		}
		String tip = "";
		if (cancelMark) {
			markList.remove(i);
			tip = "书签已取消";
		} else {
			markList.add(new Bookmark(FileInfo.getCurPage()));
			tip = "添加书签成功";
			showBookmarkView();
		}
		new ReaderToast(mContext, tip, Toast.LENGTH_SHORT).show();
	}

	/**
	 * A true argument comes from hiding the menus and requests immersive flags that hide the bars;
	 * false keeps the layout flags but lets the bars show. With full screen off only the stable
	 * layout flag is set; otherwise setFullScreen2 hides both bars and setFullScreen keeps
	 * navigation visible.
	 */
	private void setFullScreenIfNeeded(boolean isShowMenu) {
		if (MyConfig.getReadFullScreen(getApplicationContext())) {
			if (!MyConfig.getReadShowNavigation(getApplicationContext())) {
				setFullScreen2(isShowMenu);
			} else {
				setFullScreen(isShowMenu);
			}
		} else {
			setDefaultScreen();
		}
	}

	private void setFullScreenOld(boolean isShowMenu) {
		if (isShowMenu) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
	}

	/**
	 * Flips orientation from the current display size: 1920x1080, wider than tall, requests
	 * portrait, anything else landscape; the choice is saved so the next onCreate reapplies it.
	 */
	private void setOrientation() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		if (dm.widthPixels > dm.heightPixels) {
			orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			MyConfig.setOrientationType(mContext, orientation);
		} else {
			MyConfig.setOrientationType(mContext, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		setRequestedOrientation(orientation);
	}

	/**
	 * Sized once from the screen at first use: landscape 1920x1080 gives 1152x360 and a height cap
	 * of 1920, the width, which is also passed to BookmarkView; portrait 1080x1920 gives 864x480
	 * with cap 1920. The layout height is the image height limited to that cap.
	 */
	private void showBookmarkView() {
		if (mBookmarkView == null) {
			Display defDisplay = getWindowManager().getDefaultDisplay();
			int hardwareWidth = defDisplay.getWidth();
			int hardwareHeight = defDisplay.getHeight();
			int actualWidth, actualHeight;
			int orientation = getResources().getConfiguration().orientation;
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				actualWidth = hardwareWidth * 60 / 100;
				actualHeight = hardwareHeight / 3;
				hardwareHeight = hardwareWidth;
			} else {
				actualWidth = hardwareWidth * 80 / 100;
				actualHeight = hardwareHeight / 4;
			}
			mBookmarkView = new BookmarkView(this, actualWidth, actualHeight, hardwareWidth, hardwareHeight);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mBookmarkView.getImgWidth(), mBookmarkView.getImgHeight()<=hardwareHeight?mBookmarkView.getImgHeight():hardwareHeight);
			addContentView(mBookmarkView, lp);
		}
		mBookmarkView.show();
	}

	/**
	 * Built once; its listener forwards zoom requests to the reader view and swaps itself for the
	 * more-settings dialog, also built once.
	 */
	private void showCommonSettingDialog() {
		if (mCommonSettingDialog == null) {
			mCommonSettingDialog = new CommonSettingDialog(mContext, new CommonSettingDialog.CommonSettingDialogListener() {

				@Override
				public void zoomPage() {
					mDocView.zoomUI();
				}

				@Override
				public boolean needZoomPage() {
					return mDocView.needZoomUI();
				}

				@Override
				public void gotoMoreSetting() {
					mCommonSettingDialog.dismiss();
					if (mMoreSettingDialog == null) {
						mMoreSettingDialog = new MoreSettingDialog(MuPDFActivity.this);
					}
					mMoreSettingDialog.show();
				}
			});
		}
		mCommonSettingDialog.show();
	}

	/**
	 * The bottom dialog's window is made non-focusable so it does not take input focus, and the
	 * system bars are let back in while the menus are up.
	 */
	private void showMenu() {
		mTopMenuDialog.show();   
		mBtmMenuDialog.show();
		mBtmMenuDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		setFullScreenIfNeeded(false);
	}

	/**
	 * Built once around core; on a result it jumps to the page stored in SearchTaskResult.result.
	 */
	private void showSearchDialog() {
		if (mSearchDialog == null) {
			mSearchDialog = new SearchDialog(mContext, core, new SearchDialog.SearchDialogListener() {

				@Override
				public void gotoSearchResult() {
					mDocView.setDisplayedViewIndex(SearchTaskResult.result.pageNumber);
				}
			});
		}
		mSearchDialog.show();
	}

	/**
	 * The listener is reset on every call; the bar reports a one-based position, so 5.0 shows
	 * index 4, and it opens at the current index with the core's page count.
	 */
	private void showSeekBarDialog() {
		if (mSeekBarDialog == null) {
			mSeekBarDialog = new SeekBarDialog(mContext, R.style.popBottomDialog, R.string.jump_text_local_page);
		}
		mSeekBarDialog.setSeekBarListener(new SeekBarDialog.SeekBarListener() {

			@Override
			public void onTurnSeekBar(double pos) {
				mDocView.setDisplayedViewIndex((int)pos - 1);
			}
		});
		mSeekBarDialog.show(mDocView.getDisplayedViewIndex(), core.countPages());
	}

	/**
	 * Looks up the platform dimension by name and returns 0 when that resource does not exist.
	 */
	public int getNavigationBarHeight() {    
		Resources resources = getResources();    
		int resourceId = resources.getIdentifier("navigation_bar_height",    
				"dimen", "android");    
		if (resourceId > 0) {    
			int height = resources.getDimensionPixelSize(resourceId);
			return height;    
		} else {    
			return 0;
		}    
	}  

	/**
	 * Same lookup as getNavigationBarHeight, for the status bar dimension.
	 */
	public int getStatusBarHeight() {    
		Resources resources = getResources();    
		int resourceId = resources.getIdentifier("status_bar_height",    
				"dimen", "android");    
		if (resourceId > 0) {    
			int height = resources.getDimensionPixelSize(resourceId);
			return height;    
		} else {    
			return 0;
		}    
	}  


	/**
	 * Returns without a layout when no core was opened. Otherwise the view, its page adapter and
	 * FileInfo share the same core, and the view opens at the page stored under "page" plus file
	 * name, or page 0 when none is stored.
	 */
	public void initUI() {
		if (core == null)
			return;

		// Now create the UI.
		// First create the document view
		setContentView(R.layout.activity_mupdf);

		mDocView = (MuPDFReaderView)findViewById(R.id.PDFReaderView);
		// Right taps always go forward and left taps go forward too when the press-left-turn-page
		// setting is on; a centre tap toggles the menus, and movement or a page change closes them
		// first.
		mDocView.setListener(new MuPDFReaderView.MuPDFReaderViewListener() {
			
			@Override
			public void onTapRightDocArea() {
				if (isMenuShowing()) {
					dismissMenu();
				}
				mDocView.smartMoveForwards();
			}
			
			@Override
			public void onTapLeftDocArea() {
				if (isMenuShowing()) {
					dismissMenu();
				}
				if (MyConfig.getPressLeftTurnPage(mContext)) {
					mDocView.smartMoveForwards();
				}
				else {
					mDocView.smartMoveBackwards();
				}
			}
			
			@Override
			public void onTapCenterDocArea() {
				if (isMenuShowing()) {
					dismissMenu();
				} else {
					showMenu();
				}
			}
			
			@Override
			public void onMoveToChild(int i) {
				if (core == null) {
					return;
				}
				if (isMenuShowing()) {
					dismissMenu();
				}
			}
			
			@Override
			public void onLastPageScrollNext() {
				
			}
			
			@Override
			public void onHit(MuPDFView.Hit item) {
				MuPDFView pv = (MuPDFView)mDocView.getDisplayedView();
				if (pv != null) {
					pv.deselectAnnotation();
				}
			}
			
			@Override
			public void onDoubleTapCenterDocArea() {
				if (mDocView != null) {
					mDocView.zoomUI();
				}
			}
			
			@Override
			public void onDocMotion(double sc) {
				if (isMenuShowing()) {
					dismissMenu();
				}
			}
		});

		mDocView.setAdapter(new MuPDFPageAdapter(this, this, core));

		FileInfo.init(core, mDocView, mContext, mFileName);
		mDocView.setDisplayedViewIndex(MySharePreference.getPrefInt(mContext, new StringBuilder("page").append(mFileName).toString(), 0));
	}

	public boolean isGesture() {
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A non-negative result code from the outline activity is used directly as the zero-based
		// page index.
		if (requestCode == OUTLINE_REQUEST) {
			if (resultCode >= 0)
				mDocView.setDisplayedViewIndex(resultCode);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * requestWindowFeature and the full-screen flags come before any content view, mContext must
	 * be set before initCore may build a dialog, and initMenu runs even when no document opened.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		} catch (Exception e) {
			e.printStackTrace();
		}

		setFullScreenIfNeeded(true);

		mContext = MuPDFActivity.this;

		setRequestedOrientation(MyConfig.getOrientationType(MuPDFActivity.this));

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		if (MyConfig.getIsSystemLight(mContext)) {
			try {
				// The system brightness, 0 to 255, becomes the window fraction 0.0 to 1.0: 128
				// gives about 0.50.
				lp.screenBrightness = Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) / 255f;
				getWindow().setAttributes(lp);
			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
			}   
		} else {
			// The saved brightness is scaled the same way, e.g. 255 gives 1.0.
			lp.screenBrightness = (float) (MyConfig.getBrightness(mContext) / 255.0);
		}

		initCore(savedInstanceState);
		initUI();
		initMenu();
	}

	@Override
	public void onDestroy() {

		// Page bitmaps are released before the core they were rendered from is destroyed.
		if (mDocView != null) {
			mDocView.applyToChildren(new ReaderView.ViewMapper() {
				@Override
				public void applyToView(View view) {
					((MuPDFView)view).releaseBitmaps();
				}
			});
		}
		if (core != null)
			core.onDestroy();
		core = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes the menus, then the copy tip, returning the view to viewing mode; only
		// when neither is open does it reach the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isMenuShowing()) {
				dismissMenu();
				return true;
			}
			if (mCopyTipDialog != null && mCopyTipDialog.isShowing()) {
				mCopyTipDialog.dismiss();
				mDocView.setMode(MuPDFReaderView.Mode.Viewing);
				return true;
			}
		}
		// With volume paging on, volume up and media-next go to the previous page, volume down and
		// media-previous to the next; before the UI exists they fall through to the base class.
		if (MyConfig.getVolumeKeyTurnPage(mContext)) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:
			case KeyEvent.KEYCODE_MEDIA_NEXT:
				if (mDocView != null) {
					mDocView.moveToPrevious();
					return true;
				}
				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
			case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
				if (mDocView != null) {
					mDocView.moveToNext();
					return true;
				}
				break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Both volume key releases are consumed whatever the paging setting.
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Saves the page index and, when bookmarks were loaded, the list as JSON; the TypeToken
		// keeps the element type of the generic list. The file is also recorded on the bookshelf
		// with its page count and current index.
		if (mFileName != null && mDocView != null) {
			MySharePreference.setPrefInt(mContext, new StringBuilder("page").append(mFileName).toString(), mDocView.getDisplayedViewIndex());
			Gson gson = new Gson();
			Type type = new TypeToken<ArrayList<Bookmark>>(){}.getType();
			if (markList != null) {
				String json = gson.toJson(markList, type);
				MySharePreference.setPrefString(mContext, new StringBuilder("mark").append(mFileName).toString(), json);
			}
			MyConfig.addToBookShelf(mFileName, mFilePath, core.countPages(), mDocView.getDisplayedViewIndex());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mDocView != null) {
			mDocView.reLoadHq();
		}
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// Handing the core to the next instance and clearing the field keeps this instance's
		// onDestroy from releasing it; initCore picks it up through
		// getLastNonConfigurationInstance.
		MuPDFCore mycore = core;
		core = null;
		return mycore;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Name and path go into the bundle for initCore to restore; page and bookmarks are written
		// to preferences as in onPause.
		if (mFileName != null && mDocView != null) {
			outState.putString("FileName", mFileName);
			outState.putString("FilePath", mFilePath);

			// Store current page in the prefs against the file name,
			// so that we can pick it up each time the file is loaded
			// Other info is needed only for screen-orientation change,
			// so it can go in the bundle
			MySharePreference.setPrefInt(mContext, new StringBuilder("page").append(mFileName).toString(), mDocView.getDisplayedViewIndex());
			Gson gson = new Gson();
			Type type = new TypeToken<ArrayList<Bookmark>>(){}.getType();
			if (markList != null) {
				String json = gson.toJson(markList, type);
				MySharePreference.setPrefString(mContext, new StringBuilder("mark").append(mFileName).toString(), json);
			}
		}
	}

	@Override
	public void onStart() {
		// Alerts run only while the activity is started, paired with stopAlerts in onStop.
		if (core != null)
			core.startAlerts();
		super.onStart();
	}

	@Override
	public void onStop() {
		if (core != null)
			core.stopAlerts();
		super.onStop();
	}

	@Override
	public void performPickFor(FilePicker picker) {
		// Not used
	}

	@Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // While a menu is up the bars stay as showMenu left them; otherwise gaining focus hides
        // them and losing focus lets them show.
        if (!isMenuShowing())
        	setFullScreenIfNeeded(hasFocus);
    }

	/**
	 * True hides status and navigation bars in sticky immersive mode; false keeps only the layout
	 * flags, so content stays laid out full screen while the bars appear.
	 */
	public void setFullScreen2(boolean isShowMenu) {
		if (isShowMenu) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		} else {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}
	}

	/**
	 * Like setFullScreen2 but never hides the navigation bar, dimming the bars with low-profile
	 * mode instead.
	 */
	public void setFullScreen(boolean isShowMenu){
        if (isShowMenu) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LOW_PROFILE);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
    }

	/**
	 * Drops every hide and immersive flag, leaving only the stable layout.
	 */
	public void setDefaultScreen(){
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
