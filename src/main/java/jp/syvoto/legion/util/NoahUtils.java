/*
 * Process-wide singleton that holds the context, parent view and a SettingUtils created in
 * initialize, along with device identity helpers and widget state. initialize must run before
 * getSettings, getGameUserId, getAliasUID or widgetAddView, since they use the fields it sets. The
 * MAC helpers are static: getMacAddress maps each interface name to its hardware address as hex,
 * or to null, and getMacAddressString returns the first non-null value found. showWidget marks the
 * widget open and calls connect, which only resets the retry count to 3.
 */
package jp.syvoto.legion.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoahUtils
{
	private static NoahUtils instance = new NoahUtils();
	public static NoahUtils get() { return instance; }
	private NoahUtils() {
	}

	public SettingUtils getSettings() {
		return settings;
	}

	private SettingUtils settings;

	public void initialize(Context _context, ViewGroup _parent)
	{
		context = _context;
		parentView = _parent;
		settings = new SettingUtils(context);
	}

	/**
	 * Clearing the layout references makes the next widgetAddView build a fresh container; the
	 * passed context replaces the stored one.
	 */
	public void finalize(Context _context) {
		mBannerLayout = null;
		mRewardLayout = null;
		mWidgetLayout = null;
		context = _context;
	}

	private Context context = null;
	private int retry_remain = 0;
	private boolean showOfferOnConnect = false;
	private boolean showWidgetOnConnect = false;
	private boolean mWidgetAvailable = false;
	private boolean mWidgetUpdated = false;
	private boolean mIsWidgetOpen = false;
	private ViewGroup parentView;
	private boolean isShowBanner = false;
	private boolean isShowBannerOk = false;
	private ViewGroup mBannerLayout = null;
	private ViewGroup mRewardLayout = null;
	private ViewGroup mWidgetLayout = null;

	public String getGameUserId() {
		return settings.getGameUserId();
	}
	public String getAliasUID() {
		return settings.getAliasUID();
	}

	public String getDeviceId(TelephonyManager tm) {
		return tm.getDeviceId();
	}

	public static String getMacAddressString()
	{
		StringBuilder mStringBuilder = new StringBuilder();

		Map<String, String> macs = getMacAddress();
		// Interface enumeration failed, so the result is an empty string.
		if (macs == null) {
			return "";
		}

		mStringBuilder.setLength(0);
		// HashMap order is unspecified, so with several interfaces the chosen address can differ
		// between runs; an empty map or all-null values also give an empty string.
		for(Map.Entry<String, String> e : macs.entrySet()) {
			if (e.getValue() != null) {
				mStringBuilder.append(e.getValue());
				break;
			}
		}
		return mStringBuilder.toString();
	}

	/**
	 * ネットワークインターフェース名とMACアドレス(区切りなしの16進文字列)の対応を取得する。
	 * 
	 * @return List network interface name, MAC Address list
	 */
	public static Map<String, String> getMacAddress() {
		Map<String,String> macs = new HashMap<String, String>();
	    try {
	        List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
	        for (NetworkInterface intf : interfaces) {
	            String name = intf.getName();
	            if (name != null) {
		            byte[] raw = intf.getHardwareAddress();
		            if (raw != null) {
		        	    String mac = getMacString(raw);
		        	    macs.put(name, mac);
		            }
		            else{
		        	    // Interfaces with no hardware address stay in the map under their name
		        	    // with a null value.
		        	    macs.put(name, null);
		            }
		        }
	        }
	    } catch (Exception e) {
	    	// Any exception, including the one Collections.list throws when getNetworkInterfaces
	    	// returns null, discards partial results and makes the method return null.
	    	macs = null;
	    }
	    return macs;
	}

	/**
	 * インターフェースから取得したMACアドレスのバイト配列表現を、
	 * 16進文字列表現に変換する。
	 * @param input MACアドレスのバイト配列
	 * @return converted input
	 */
	private static String getMacString(byte[] input) {
		StringBuilder mStringBuilder = new StringBuilder();
		mStringBuilder.setLength(0);

		for (int i=0; i < input.length; ++i) {
			// %02x prints each byte unsigned as two lowercase hex digits: -1 gives "ff" and 10
			// gives "0a", so six bytes make a 12-character string.
			mStringBuilder.append(String.format("%02x", input[i]));
		}

		return mStringBuilder.toString();
	}
	
	private void resetRetry() {
		retry_remain = 3;
	}
	public void connect() {
		connect(true);
	}
	/**
	 * Passing false would keep the current retry count; the public connect always passes true.
	 */
	private void connect(boolean reset_retry) {
		if (reset_retry) {
			resetRetry();
		}
	}
	
	public void onPause() {
	}

	public String getLastErrorMessage() {
		return null;
	}
	
	public boolean getWidgetAvailable() {
		return mWidgetAvailable;
	}
	
	public boolean getWidgetUpdated() {
		return mWidgetUpdated;
	}

	public boolean isWidgetOpen() {
		return mIsWidgetOpen;
	}
	
	public void showWidget() {
		mIsWidgetOpen = true;
		showWidgetOnConnect = true;
		connect();
	}

	public void widgetAddView(View view)
	{
		// The first call builds the container, a full-size RelativeLayout added to parentView that
		// holds a LinearLayout pinned top-centre and sized to its content.
		if (mWidgetLayout == null) {
			final FrameLayout.LayoutParams widgetParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			final RelativeLayout layout = new RelativeLayout(context);
			parentView.addView(layout, widgetParams);
			mWidgetLayout = new LinearLayout(context);
			final RelativeLayout.LayoutParams rel_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rel_params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			rel_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			mWidgetLayout.setLayoutParams(rel_params);
			layout.addView(mWidgetLayout);
		}

		// Only one widget view is held at a time: each call replaces whatever view was there
		// before.
		mWidgetLayout.removeAllViews();
		mWidgetLayout.addView(view);
	}
}
