/*
 * Hosts a Cocos2d-x game as a landscape Android activity and gives game code static entry points
 * for Google Play Games sign-in and achievements, Facebook and Firebase event logging, the chat
 * overlay and screenshots. onCreate starts both analytics SDKs, publishes the instance through
 * sAppActivity and Legion, builds the helper objects and a letterbox overlay, and creates the
 * shared static Google client helper. The Google and logging methods dereference helper, logger,
 * mFirebaseAnalytics or sAppActivity, so they work only after onCreate, and those using
 * sAppActivity only until onDestroy clears it. Deep-link intents arriving through onResume or
 * onNewIntent become reward strings handed to RewardDataHelper on the GL thread.
 */
package jp.syvoto;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Currency;

import jp.syvoto.alarm.AlarmHelper;
import jp.syvoto.bridge.LbBridge;
import jp.syvoto.bridge.NativeWindowHelper;
import jp.syvoto.bridge.RewardDataHelper;
import jp.syvoto.legion.R;
import jp.syvoto.legion.chat.ChatViewBridge;
import jp.syvoto.legion.gameservice.helper.GamesClientHelper;
import jp.syvoto.legion.gameservice.helper.impl.GamesClientHelperImpl;
import jp.syvoto.legion.util.SettingUtils;
import jp.syvoto.legion.receiver.ClaconBroadcastReceiver;
import jp.syvoto.legion.util.Misc;
import jp.syvoto.party.PartyTrackHelper;
import jp.syvoto.permission.PermissionHelper;
import jp.syvoto.purchase.PurchaseHelper;
import jp.syvoto.web.LoadingViewHelper;
import jp.syvoto.web.WebHeaderHelper;
import jp.syvoto.web.WebViewHelper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Receives Google Play Games connection callbacks as the helper's listener; onConnected reports
 * the sign-in to game code through LbBridge.
 */
public class AppActivity extends Cocos2dxActivity implements GamesClientHelper.GamesClientHelperListener {

	// ===========================================================
	// Constants
	// ===========================================================

	public final static int __HORTENSIA_AUER_APPCONSTANTS_JAVA_SET_BASE_URL_20150702__	= 0x01;

	private final static int __HORTENSIA_AUER_LEGION_JAVA_GOOGLE_PLAY_LOGIN_20150609__	= 0x01;

	private final static int __HORTENSIA_AUER_LEGION_JAVA_FETCH_URL_20150726__			= 0x01;

	private final static int __HORTENSIA_AUER_LEGION_JAVA_MD5_20150726__				= 0x01;

	// ===========================================================
	// Fields
	// ===========================================================

	private SettingUtils settings = new SettingUtils(this);

	/**
	 * One client shared by every static Google method; null until onCreate runs and replaced on
	 * each later onCreate.
	 */
	private static GamesClientHelper helper;

	private NativeWindowHelper mNativeWindowHelper;
	private WebHeaderHelper mWebHeaderHelper;
	private WebViewHelper mWebViewHelper;
	private PurchaseHelper mPurchaseHelper;

	private LoadingViewHelper mLoadingViewHelper;
	private AlarmHelper mAlarmHelper;

	/**
	 * Set true by onConnected and never reset in this class, so after one successful sign-in every
	 * onStart reconnects.
	 */
	private static boolean isGooglePlayServicesConnected;

	/**
	 * Chat overlay bridge created lazily by chatOpen and cleared by chatClose; while null, the
	 * back key goes straight to the web view.
	 */
	private static ChatViewBridge cvb = null;

	/**
	 * Set in onCreate and used by the static event methods, which throw NullPointerException if
	 * called earlier.
	 */
	public static AppEventsLogger logger;

	/**
	 * Set in onCreate and fetched again by Start_Firebase while StartFirebaseIsEnable is true.
	 */
	public static FirebaseAnalytics mFirebaseAnalytics;

	/**
	 * Read and cleared only by Start_Firebase; false until Set_StartFirebaseIsEnable sets it.
	 */
	private boolean StartFirebaseIsEnable;

	/**
	 * Cleared in onDestroy, while Legion keeps pointing at the destroyed instance.
	 */
	private static AppActivity sAppActivity = null;
	public static AppActivity Legion = null;
	/**
	 * Returns null before onCreate and after onDestroy.
	 */
	public static AppActivity getActivity() {
		return sAppActivity;
	} 

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/*
		 * Facebook SDK 設置
		 */
		FacebookSdk.sdkInitialize(this.getApplicationContext());

		AppEventsLogger.activateApp(this);

		Log.d("horsaga", "Firebase&FB SDK : FB_APP_LAUNCHED");

		// Kept static so the event methods can log without an activity reference.
		logger = AppEventsLogger.newLogger(this);

		/*
		 * Firebase 設置
		 */
		Log.d("horsaga", "Firebase&FB SDK : StartFirebase");
		// Logs an app-open event on each creation of the activity; Start_Firebase can log the same
		// event again.
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.APP_OPEN, null);
		Log.d("horsaga", "Firebase&FB SDK : Firebase_APP_LAUNCHED");

		// Published here so static entry points and getActivity reach this instance; onDestroy
		// clears only sAppActivity.
		sAppActivity = this;
		Legion = this;

		PermissionHelper.checkPermission(this);

		// Each helper is built only while its field is null; WebViewHelper and LoadingViewHelper
		// attach to the inherited mFrameLayout.
		if (this.mNativeWindowHelper == null) {

			this.mNativeWindowHelper = new NativeWindowHelper(this);
		}

		if (this.mWebHeaderHelper == null) {

			this.mWebHeaderHelper = new WebHeaderHelper(this);
		}

		if (this.mWebViewHelper == null) {

			this.mWebViewHelper = new WebViewHelper(this, this.mFrameLayout);
		}

		if (this.mLoadingViewHelper == null) {

			this.mLoadingViewHelper = new LoadingViewHelper(this, this.mFrameLayout);
		}

		if (this.mPurchaseHelper == null) {

			this.mPurchaseHelper = new PurchaseHelper(this);
		}

		if (this.mAlarmHelper == null) {

			this.mAlarmHelper = new AlarmHelper(this);
		}

		// SCREEN_ORIENTATION_USER_LANDSCAPE exists only from API 18, so older devices fall back to
		// SENSOR_LANDSCAPE.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {

			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
		}

		else {

			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}

		FrameLayout fl = new FrameLayout(this);

		Point wp = Misc.getDisplaySize(this);

		// Fill the space above and below a 16:9 area with images on taller screens
		if ((float)wp.y / wp.x > 9f / 16f) {

			// Height of each bar: on a 2048x1536 screen the 16:9 area is 2048*9/16 = 1152 tall, so
			// topH = (1536 - 1152) / 2 = 192, truncated to whole pixels.
			float topH = (wp.y - wp.x * (9f / 16f)) / 2.0f;
			topH = (int)topH;

			// The top bar spans the full width at height topH, and FIT_XY stretches its image to
			// exactly that box.
			FrameLayout.LayoutParams spaceUp01Params = new FrameLayout.LayoutParams(wp.x, (int)topH);
			Bitmap bitmap01 = BitmapFactory.decodeResource(this.getResources(), R.drawable.space_up01);
			spaceUp01Params.gravity = Gravity.TOP|Gravity.LEFT;
			ImageView iv01 = new ImageView(this);
			iv01.setImageBitmap(bitmap01);
			iv01.setMaxHeight((int)topH);
			iv01.setScaleType(ImageView.ScaleType.FIT_XY);
			fl.addView(iv01, spaceUp01Params);

			// The bottom bar mirrors the top one, anchored to the bottom edge.
			FrameLayout.LayoutParams spaceDown01Params = new FrameLayout.LayoutParams(wp.x, (int)topH);
			Bitmap bitmap02 = BitmapFactory.decodeResource(this.getResources(), R.drawable.space_down01);
			spaceDown01Params.gravity = Gravity.BOTTOM|Gravity.RIGHT;
			ImageView iv02 = new ImageView(this);
			iv02.setImageBitmap(bitmap02);
			iv02.setMaxHeight((int)topH);
			iv02.setScaleType(ImageView.ScaleType.FIT_XY);
			fl.addView(iv02, spaceDown01Params);

		}

		// The overlay is added even when no bars were created, as an empty full-screen layer.
		this.addContentView(fl, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// This activity serves as both context and listener for the new client.
		helper = new GamesClientHelperImpl(this, this);

		// 監聽 SystemUI 可見度 改變

		View decorView = getWindow().getDecorView();

		// Calls Misc.hideNavigation on every system UI visibility change, through getActivity,
		// which returns null after onDestroy.
		decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener(){

			@Override
			public void onSystemUiVisibilityChange(int visibility) {

				Misc.hideNavigation(AppActivity.getActivity());
			}
		});

		PartyTrackHelper.start(this);

	}

	public SettingUtils getSettingUtils() {

		return this.settings;
	}

	/**
	 * Forwards launch unchanged to ClaconBroadcastReceiver.setNextAlarm with this activity as
	 * context.
	 */
	public void setClaconAlarmManager(String launch) {
		ClaconBroadcastReceiver.setNextAlarm(this, launch);
	}

	@Override
	public void onRequestPermissionsResult(int aRequestCode, String[] aPermissions, int[] aGrantResults){

		// Results are forwarded without filtering by request code.
		PermissionHelper.onRequestPermissionsResult(aRequestCode, aPermissions, aGrantResults);
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onResume() {

		super.onResume();

		// Re-reads the launch intent on every resume; retrieveIntent clears its data after use, so
		// one deep link is handled once.
		this.retrieveIntent(this.getIntent());

		Misc.hideNavigation(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reconnects only after an earlier sign-in succeeded; the first connection comes from
		// googleAuthorize, googleConnect or a sign-in result.
		if (isGooglePlayServicesConnected) {
			helper.connect();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Drops both established and in-progress connections when the activity stops.
		if (helper.isConnecting() || helper.isConnected()) {
			helper.disconnect();
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();


		// Releases the purchase helper before the static reference is dropped.
		this.mPurchaseHelper.onDestroy();

		sAppActivity = null;
	}

	// ===========================================================
	// Methods
	// ===========================================================

	private void retrieveIntent(Intent aIntent) {

		// Set only for unexpected exceptions; the body still runs once, since the exception path
		// also ends in break.
		boolean exceptionCaught = false;

		// The do-while acts as a block that break can leave at the first failed check.
		do {

			if (aIntent == null) {

				break;
			}

			String action = aIntent.getAction();

			if (action == null) {

				break;
			}

			// Only VIEW and MAIN intents are treated as deep links.
			if (action.equals(Intent.ACTION_VIEW) == false && action.equals(Intent.ACTION_MAIN) == false) {

				break;
			}

			if (aIntent.getData() == null) {

				break;
			}

			final String uri_string = aIntent.getData().toString();

			if (uri_string == null || uri_string.isEmpty()) {

				break;
			}

			try {

				int protocol_delimiter = uri_string.indexOf("://");
				int query_delimiter = uri_string.indexOf('?');

				if (protocol_delimiter < 0 || query_delimiter < 0) {

					break;
				}

				// Hand "<scheme>:<query>" over to the reward handler
				String package_name = uri_string.substring(0, protocol_delimiter);
				String query_string = uri_string.substring(query_delimiter + 1);
				final String parameter = String.format("%s:%s", package_name, query_string);

				// Clearing the data makes onResume, which passes getIntent() again, stop at the
				// null-data check instead of sending the reward twice.
				aIntent.setData(null);

				// RewardDataHelper is called on the Cocos2d-x GL thread, not the UI thread.
				this.runOnGLThread(new Runnable() {

					@Override
					public void run() {

						RewardDataHelper.add(parameter);
						RewardDataHelper.send();
					}
				});
			}

			catch (StringIndexOutOfBoundsException my_exception) {

				break;
			}

			catch (Exception my_exception) {

				exceptionCaught = true;

				break;
			}

		} while (exceptionCaught == true);

		return;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		retrieveIntent(intent);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		boolean ret = false;
		// Only the back key's ACTION_DOWN is handled here; its ACTION_UP and all other keys go to
		// super.
		if(event.getAction() == KeyEvent.ACTION_DOWN)
		{
			if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
				// With no web view shown, the press is passed to LbBridge.touchBackBtn.
				if(this.mWebViewHelper.isVisible() == false){
					LbBridge.getInstance().touchBackBtn();
				}
				else{

					if(cvb != null){
						// Loading is checked before the started state: 0 goes back in the web
						// view, 1 swallows the key, 2 closes the chat.
						int hideType = 0;
						if(ChatViewBridge.isLoadingVisible()){
							hideType = 1;
						}else if(ChatViewBridge.isStart()){
							hideType = 2;
						}
						switch(hideType){
							default:{
								this.mWebViewHelper.onBackKeyDown();
							}
							break;
							case 1:
							// Ignore the back key while the chat is loading
							break;
							case 2:{
								ChatViewBridge.chatClose();
							}
							break;
						}
					}
					else{
						this.mWebViewHelper.onBackKeyDown();
					}
				}
				// Marks the back press consumed so super never sees it.
				ret = true;

			}
		}
		if(ret == false){
			ret = super.dispatchKeyEvent(event);
		}
		
		return ret;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result reaches the purchase helper first, whatever its request code.
		this.mPurchaseHelper.onActivityResult(requestCode, resultCode, data);
		// Google Play Games sign-in result
		if (requestCode == GamesClientHelperImpl.REQUEST_SIGN_IN) {

			// Only a successful sign-in triggers connect; the other listed result codes are just
			// logged.
			if (resultCode == RESULT_OK) {
				helper.connect();
			} else if(resultCode == 10002){
				Log.e("error","Google Login Failed");
			}
			else if(resultCode == 10004){
				Log.e("error","Google Parameter Failed");
			}
		}
		
		// Reconnect required after the achievement or leaderboard UI
		if ((requestCode == 10004)|| requestCode == GamesClientHelperImpl.REQUEST_ACHIEVEMENTS){
			// Disconnects without clearing isGooglePlayServicesConnected, so the next onStart
			// reconnects.
			if(resultCode == 10001){
				if(helper.isConnected())
				{
					helper.disconnect();
					}
			}
			
		}
	}

	/**
	 * Connects only if not yet connected; the outcome arrives later in onConnected.
	 */
	public static void googleAuthorize() {
		if (!helper.isConnected()) {
			Log.d("horsaga", "G+ connect googleAuthorize");
			helper.connect();
		}
	}

	/**
	 * Disconnects without checking state and leaves isGooglePlayServicesConnected set, so the next
	 * onStart still reconnects.
	 */
	public static void googleSignout() {
		Log.d("horsaga", "G+ signout");
		helper.disconnect();
	}

	/**
	 * Needs a live sAppActivity; throws NullPointerException before onCreate or after onDestroy.
	 */
	public static void Set_StartFirebaseIsEnable(boolean _isEnable) {
		sAppActivity.StartFirebaseIsEnable = _isEnable;
	}

	/**
	 * When enabled, fetches the Firebase instance and clears the flag so later calls skip that
	 * step; the app-open event is logged on every call.
	 */
	public static void Start_Firebase() {
		if (sAppActivity.StartFirebaseIsEnable) {

			Log.d("horsaga", "Firebase&FB SDK ： StartFirebase");
			mFirebaseAnalytics = FirebaseAnalytics.getInstance(sAppActivity);

			AppActivity.Set_StartFirebaseIsEnable(false);
			Log.d("horsaga", "Firebase&FB SDK ： Firebase Started");
		}
		mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.APP_OPEN, null);
		Log.d("horsaga", "Firebase&FB SDK : Firebase_APP_LAUNCHED");
	}
	
		/**
		 * Logs a tutorial completion to both SDKs; fb_success is always 1.
		 */
		public static void completeTutorial_EventLog(){

			String contentId = "Completed_Tutorial";
			boolean success = true;
			
			Bundle parameters = new Bundle();
			parameters.putString("fb_content_id", contentId);
			parameters.putInt("fb_success", success ? 1 : 0);
			logger.logEvent("fb_mobile_tutorial_completion",  parameters);
			Log.d("horsaga", "Firebase&FB SDK : FB_COMPLETED_TUTORIAL");

			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.TUTORIAL_COMPLETE, null);
			Log.d("horsaga", "Firebase&FB SDK : Firebase_COMPLETED_TUTORIAL");
		}
		
		/**
		 * Sends the same custom event name to Facebook and Firebase.
		 */
		public static void enterGuildBattle_EventLog(){

			logger.logEvent("ENTER_GUILD_BATTLE");
			Log.d("horsaga", "Firebase&FB SDK : FB_ENTER_GUILD_BATTLE");
			mFirebaseAnalytics.logEvent("ENTER_GUILD_BATTLE", null);
			Log.d("horsaga", "Firebase&FB SDK : Firebase_ENTER_GUILD_BATTLE");
		}
		
		//成功購買時
		public static void purchased_EventLog(int fbNumItems,String ecommerceTransactionID, String fbContentId,
												String fbCurrency, double fbValueToSum ){

			// The transaction ID goes into fb_content_type for Facebook and into TRANSACTION_ID
			// for Firebase.
			Bundle parameters = new Bundle();
			parameters.putInt("fb_num_items", fbNumItems);
			parameters.putString("fb_content_type", ecommerceTransactionID);
			parameters.putString("fb_content_id", fbContentId);
			parameters.putString("fb_currency", fbCurrency);

			// Currency.getInstance throws IllegalArgumentException unless fbCurrency is an ISO
			// 4217 code such as JPY; BigDecimal.valueOf keeps the double's decimal form, so 1.2
			// stays 1.2.
			logger.logPurchase(BigDecimal.valueOf(fbValueToSum), Currency.getInstance(fbCurrency), parameters);
			Log.d("horsaga", "Firebase&FB SDK : FB_PURCHASED");

			Bundle bundle_ecommer = new Bundle();
			bundle_ecommer.putString(FirebaseAnalytics.Param.TRANSACTION_ID, ecommerceTransactionID);
			bundle_ecommer.putString(FirebaseAnalytics.Param.CURRENCY, fbCurrency);
			bundle_ecommer.putDouble(FirebaseAnalytics.Param.VALUE, fbValueToSum);

			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.ECOMMERCE_PURCHASE, bundle_ecommer);
			Log.d("horsaga", "Firebase&FB SDK : Firebase_PURCHASED");
		}
		
		//已綁定付款方式
		public static void addedPaymentInfo_EventLog(boolean PaymentIsSuccess){

			boolean success = PaymentIsSuccess;
			
			Bundle parameters = new Bundle();
			// Facebook receives the outcome as fb_success 1 or 0, Firebase as a Result string.
			parameters.putInt("fb_success", success ? 1 : 0);
			logger.logEvent("fb_mobile_add_payment_info",  parameters);

			Bundle bundle = new Bundle();
			// Only the failure branch below changes this value, to Failed.
			bundle.putString("Result", "Success");
			if (success){
				Log.d("horsaga", "Firebase&FB SDK : FB_ADDED_PAYMENT_INFO SUCCESS");
				bundle.putString("Result", "Success");
				mFirebaseAnalytics.logEvent("ADDED_PAYMENT_INFO", bundle);
				Log.d("horsaga", "Firebase&FB SDK : Firebase_ADDED_PAYMENT_INFO SUCCESS");
			}else if (!success){
				Log.d("horsaga", "Firebase&FB SDK : FB_ADDED_PAYMENT_INFO FAILED");
				bundle.putString("Result", "Failed");
				mFirebaseAnalytics.logEvent("ADDED_PAYMENT_INFO", bundle);
				Log.d("horsaga", "Firebase&FB SDK : Firebase_ADDED_PAYMENT_INFO FAILED");
			}
		}

	/**
	 * Opens the achievements UI when connected; otherwise only starts connecting, so a second call
	 * after sign-in is needed to show the UI.
	 */
	public static void googleConnect() {

		if (helper.isConnected()) {
			helper.openAchievementUI();
		} else {
			// Google 沒連接
			helper.connect();
		}
	}

	/**
	 * Passes Name straight to the helper; connection state is not checked here.
	 */
	public static void googleUnlockAchievement(String Name) {
		helper.unlockAchievement(Name);
	}
	
	

	/**
	 * The Play services call blocks, so this must run off the main thread; returns an empty string
	 * when the ID cannot be read, and needs a live sAppActivity.
	 */
	public static String getADIDFromDevice()
	{
		AdvertisingIdClient.Info adInfo = null;
		try {
			adInfo = AdvertisingIdClient.getAdvertisingIdInfo(sAppActivity.getApplicationContext());
		} catch (GooglePlayServicesRepairableException e) {
			e.printStackTrace();
		} catch (GooglePlayServicesNotAvailableException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (adInfo == null) {
			return "";
		}
		Log.d("horsaga","AppActivity getadidFromDevice" + adInfo.getId());
		return adInfo.getId();
	}
	
	//email to md5
	public String MailInMd5(String MailAddress) throws NoSuchAlgorithmException
	{
		// Every Java platform must support MD5, yet the checked exception still reaches callers.
		MessageDigest md = MessageDigest.getInstance("MD5");
		// getBytes uses the platform default charset, so the hash depends on that encoding; a null
		// address throws NullPointerException.
		byte[] messageDigest = md.digest(MailAddress.getBytes());
		//Convert byte array into signum representation
		BigInteger number = new BigInteger(1, messageDigest);
		// toString(16) drops leading zero digits: a digest starting with byte 0x0a gives 31
		// characters, and the loop restores 32.
		String hashtext = number.toString(16);
		// Pad with leading zeros to 32 hex digits
		while (hashtext.length() < 32) 
		{
			hashtext = "0"+ hashtext;
		}
		return hashtext;
	}
	
	/**
	 * Runs on the UI thread; reuses the existing chat bridge or builds one on the activity's frame
	 * layout before opening it.
	 */
	public static void chatOpen(){
		Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run(){
				if(AppActivity.cvb == null){
					AppActivity.cvb = new ChatViewBridge(AppActivity.getActivity().mFrameLayout);
				}
				AppActivity.cvb.chatOpen();
			}
		});
	}
	
	/**
	 * Drops the instance after closing, so the next chatOpen builds a fresh bridge and the back
	 * key returns to plain web view handling.
	 */
	public static void chatClose(){
		Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run(){
				ChatViewBridge.chatCloseFromLegion();
				AppActivity.cvb = null;
			}
		});
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// This flag enables the automatic reconnect in onStart.
		isGooglePlayServicesConnected = true;
		String playerId = helper.TryGetPlayerID();
		final String userName = helper.TryGetPlayerAccountName();
		// Stays empty if hashing fails, so game code then receives an empty user ID.
		String userID = "";
		try {

			userID = this.MailInMd5(userName);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Concatenation turns a null player ID into the text null instead of throwing.
		LbBridge.getInstance().GoogleLoginSucceed("" + playerId, "" + userID);
	}

	@Override
	public void onError(ConnectionResult errorCode) {
		
	}
	
    @Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	// 截圖
    public boolean capture(String imageName) {

        boolean saveImageFlag = true;
        boolean saveGalleryFlag = true;
        File galleryFilePath = null;

        try {
        	
            // If no view carries the WebViewImpl tag, the NullPointerException is caught and
            // saveImageFlag becomes false.
            View view = mFrameLayout.findViewWithTag("WebViewImpl");
            view.setDrawingCacheEnabled(true);
            Bitmap cache = view.getDrawingCache();
            // Both bitmaps are taken from the drawing cache before caching is switched off.
            Bitmap captureBitmap = Bitmap.createBitmap(cache);
            Bitmap captureBitmapX = Bitmap.createBitmap(cache);
            view.setDrawingCacheEnabled(false);
            
            ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
            // The quality-40 copy goes to game code as Base64 without line breaks; the quality-80
            // copy is written to disk.
            captureBitmap.compress(Bitmap.CompressFormat.JPEG, 40, byteArrayBitmapStream);
            byte[] b = byteArrayBitmapStream.toByteArray();
            String strBase64 = Base64.encodeToString(b, Base64.NO_WRAP);
            LbBridge.getInstance().setBase64Image(strBase64);
            
            File captureImageDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Hortensia");
            captureImageDirectory.setReadable(true, false);
            captureImageDirectory.setWritable(true, false);
            
            if (!captureImageDirectory.exists()) {
                // A failed mkdirs marks the save as failed, but writing the file is still
                // attempted.
                saveImageFlag = captureImageDirectory.mkdirs();
            }

            galleryFilePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Hortensia/" + imageName);
            galleryFilePath.setReadable(true, false);
            galleryFilePath.setWritable(true, false);
            

            // Overwrites any existing file with the same imageName.
            FileOutputStream fos = new FileOutputStream(galleryFilePath);
            captureBitmapX.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.close();
        } catch (Exception e) {
            saveImageFlag = false;
        }

        try {
                // Registers the file with MediaStore by path; if galleryFilePath is still null,
                // the exception lands here and saveGalleryFlag becomes false.
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                values.put("_data", galleryFilePath.getAbsolutePath());
                getApplicationContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
           
                
        } catch (Exception e) {
            saveGalleryFlag = false;
        }

        // True only when the file was saved and the MediaStore insert did not throw.
        return (saveGalleryFlag && saveImageFlag);
        
    }
}
