/*
 * Routes reader settings and actions by isPlugin: as a plugin they go to the host through
 * VeltaDexClient, otherwise to PluginConfig. Brightness, following system brightness and
 * orientation have both paths. Full screen, navigation bar, volume-key and left-press page
 * turning, and screen protect time exist only on the host. Outside plugin mode their getters
 * return fixed defaults and their setters do nothing. Sharing and adding to the shelf go through
 * each side's singleton.
 */
package veltadex.testpluginapplication.pluginterface;

import android.app.Activity;
import android.content.Context;

import com.dynamicload.bridge.VeltaDexClient;

import veltadex.testpluginapplication.common.PluginConfig;

public class MyConfig {
	/**
	 * Read afresh on every call here, in ReaderToast and in PluginBase, so changing it switches
	 * the backend for all later calls.
	 */
	public static boolean isPlugin = false;
	public static boolean isOrientationChanged;
    public static int OrientationType = 1;
	public static int extraHeight;


	public static int getBrightness(Context context) {
		int brightness;
		if (isPlugin) {
			brightness = VeltaDexClient.HostSetting
					.getDayModeBrightness(context);
		} else {
			brightness = PluginConfig.getBrightnessProgress(context);
		}
		return brightness;
	}

	public static void setBrightness(Context context, int value) {
		if (isPlugin) {
			VeltaDexClient.HostSetting.setDayModeBrightness(context, value);
		} else {
			PluginConfig.setBrightnessProgress(context, value);
		}
	}
	
	public static boolean getIsSystemLight(Context context) {
		boolean IsSystemLight;
		if (isPlugin) {
			IsSystemLight = VeltaDexClient.HostSetting.iSFollowSysBrightness(context);
		} else {
			IsSystemLight = PluginConfig.getIsSystemLight(context);
		}
		return IsSystemLight;
	}
	
	public static void setIsSystemLight(Context context, boolean value) {
		if (isPlugin) {
			VeltaDexClient.HostSetting.setFollowSysBrightness(context, value);
		} else {
			PluginConfig.setIsSystemLight(context, value);
		}
	}	
	
	
	public static boolean getReadFullScreen(Context context) {
		// Outside plugin mode, full screen is always reported as on.
		boolean value = true;
		if (isPlugin) {
			value = VeltaDexClient.HostSetting.getReadFullScreen(context);
		}
		return value;
	}

	public static void setReadFullScreen(Context context, boolean isFullScreen) {
		if (isPlugin) {
			VeltaDexClient.HostSetting.setReadFullScreen(context, isFullScreen);
		}
	}

	/**
	 * 是否显示底部的虚拟按钮
	 * @param context
     */
	public static boolean getReadShowNavigation(Context context) {
		// Outside plugin mode, the navigation bar is always reported as hidden.
		boolean value = false;
		if (isPlugin) {
			value = VeltaDexClient.HostSetting.getReadShowNavigation(context);
		}
		return value;
	}

	public static void setReadShowNavigation(Context context, boolean isShowNavigation) {
		if (isPlugin) {
			VeltaDexClient.HostSetting.setReadShowNavigation(context, isShowNavigation);
		}
	}



	public static boolean getVolumeKeyTurnPage(Context context) {
		// Outside plugin mode, volume-key page turning is reported as on.
		boolean isVolumeKeyTurnPage = true;
		if (isPlugin) {
			isVolumeKeyTurnPage = VeltaDexClient.HostSetting
					.getVolumeKeyTurnPage(context);
		}
		return isVolumeKeyTurnPage;
	}

	public static void setVolumeKeyTurnPage(Context context, boolean turnPage) {
		if (isPlugin) {
			VeltaDexClient.HostSetting.setVolumeKeyTurnPage(context, turnPage);
		}
	}

	public static boolean getPressLeftTurnPage(Context context) {
		// Outside plugin mode, left-press page turning is reported as on.
		boolean isPressLeftTurnPage = true;
		if (isPlugin) {
			isPressLeftTurnPage = VeltaDexClient.HostSetting
					.getPressLeftTurnPage(context);
		}
		return isPressLeftTurnPage;
	}

	public static void setPressLeftTurnPage(Context context,
			boolean pressLeftTurnPage) {
		if (isPlugin) {
			VeltaDexClient.HostSetting.setPressLeftTurnPage(context,
					pressLeftTurnPage);
		}
	}

	public static int getScreenProtectTime(Context context) {
		// The local default of 5 is returned unchanged when not running as a plugin.
		int time = 5;
		if (isPlugin) {
			time = VeltaDexClient.HostSetting.getScreenProtectTime(context);
		}
		return time;
	}

	public static void setScreenProtectTime(Context context, int time) {
		if (isPlugin) {
			VeltaDexClient.HostSetting.setScreenProtectTime(context, time);
		}
	}

	public static void shareBook(Activity context, String id) {
		if (isPlugin) {
			// The host gets only the id, with null for the two remaining arguments; locally only
			// the activity is passed.
			VeltaDexClient.getInstance().shareBook(context, id, null, null);
		} else {
			PluginConfig.getInstance().shareBook(context);
		}
	}

	public void addToBookShelf(Context context) {
		if (isPlugin) {
			// The host call gets an empty id and name and zero for both numbers. Locally it
			// delegates to PluginConfig with only the context.
			VeltaDexClient.getInstance().addToBookShelf("", "", 0L, 0L);
		} else {
			PluginConfig.getInstance().addToBookShelf(context);
		}
	}

	public static void addToBookShelf(String id, String name, int price,
			int payState) {
		// Unlike the instance overload, this one has no local path, so it does nothing outside
		// plugin mode.
		if (isPlugin) {
			VeltaDexClient.getInstance().addToBookShelf(id, name, price,
					payState);
		}
	}
	
	public static int getOrientationType(Context context) {
		int type;
		if(isPlugin) {
			type = VeltaDexClient.HostSetting.getOritationType(context);
		} else {
			type = PluginConfig.getOrientationType(context);
		}
		return type;
	}

	public static void setOrientationType(Context context,int type) {
		if (isPlugin) {
			VeltaDexClient.HostSetting.setOritationType(context, type);
		} else {
			PluginConfig.setOrientationType(context, type);
		}
	}
}
