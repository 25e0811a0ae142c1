/*
 * Connects the native game side to the Android chat views through one instance kept in the static
 * me. chatOpen builds the view tree, scaled so a 1280 by 720 design fits the display. Static
 * methods called from native code post work to the UI thread, hand JSON to the views and show or
 * hide the loading view, while the native methods send user actions back. chatOpen must run before
 * the other calls, since their runnables use me's views. chatCloseFromLegion tears the tree down,
 * after which isStart returns false.
 */
package jp.syvoto.legion.chat;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import jp.syvoto.AppActivity;
import jp.syvoto.legion.util.Misc;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatViewBridge{
	/**
	 * The last data handed in. The posted runnables use their own call's data, so a second call
	 * before the first runnable runs does not replace it.
	 */
	public static String json;
	/**
	 * Id from the latest setChatData or setTabBtn call.
	 */
	public static int chatId;
	public static String errorMessage;
	public static boolean topLinkFlag;
	/**
	 * Tracks whether loadingView is attached to rootFrame.
	 */
	public static boolean loadingVisible = true;
	private static final String TAG = "ChatViewBridge";

	/**
	 * Set by the constructor; every static method works through it.
	 */
	public static ChatViewBridge me;

	/**
	 * Scale from the 1280 by 720 design to the display, computed in chatOpen.
	 */
	public static float chatScale;
	
	BaseView baseView;
	ChatScrollView chatScrollView;
	TabView tabView;
	FormView formView;
	StampView stampView;
	FrameLayout rootFrame;
	FrameLayout chatFrame;
	UserInfoView userInfoView;
	PopupView popupView;
	BlockConfPopupView blockConfPopupView;
	ImageView dummyBigImg;
	
	LoadingSurfaceView loadingView;
	
	public ChatViewBridge(FrameLayout startFrame) {
		// Only registers this instance in me; the views are built later by chatOpen.
		me = this;

	}
	
	public void chatOpen(){
		// uiエレメント
		ImgControl ui =ImgControl.getInstance();
		Activity activity = AppActivity.getActivity();
		Point displaySize = Misc.getDisplaySize(activity);
		// 座標関連処理
		float marginH=0;
		float marginV=0;
		
		// HD比較して、基準とスケールを決める
		float defWidth=1280f;
		float defHeight=720f;
		float defHD = defWidth/defHeight;
		float displayHD = (float)displaySize.x/displaySize.y;
		
		
		// A display narrower than 16:9 fits the width and centres vertically; a wider one fits the
		// height and centres horizontally. Example: 1280 by 1024 gives scale 1 and marginV 152;
		// 2400 by 1080 gives scale 1.5 and marginH 240.
		if(displayHD < defHD){//画面の横と基準の縦で比較 表示領域の調整
			chatScale = displaySize.x/defWidth;
			marginV = (displaySize.y-defHeight*chatScale)/2;
		}else{
			chatScale = displaySize.y/defHeight;
			marginH = (displaySize.x-defWidth*chatScale)/2;
		}
		
		// scale時にそのままではずれてしまうのでそれの補正値
		float scaleOffsetX = (1280*chatScale-1280)/2;
		float scaleOffsetY = (720*chatScale-720)/2;
		
		// マージンを足して位置を決める
		int left = (int)(scaleOffsetX+marginH);
		int top = (int)(scaleOffsetY+marginV);
		
		// chat全体のフレーム
		chatFrame = new FrameLayout(activity);

		chatFrame.setClickable(true);//ゲームが動いていたら操作されないように
		
		chatFrame.setScaleY(chatScale);
		chatFrame.setScaleX(chatScale);
		chatFrame.setBackgroundColor(Color.argb(190,0,0,0));

		// Child order fixes indexes used later: the base, tab, scroll and form views take 0 to 3,
		// and stamp and user info views are inserted at 4.
		baseView = new BaseView(activity);
		chatFrame.addView(baseView);
		
		tabView = new TabView(activity);
		chatFrame.addView(tabView);
		
		chatScrollView = new ChatScrollView(activity);
		chatFrame.addView(chatScrollView);
		
		formView = new FormView(activity);
		chatFrame.addView(formView);

		// An empty ImageView sized to the scaled frame, added only on displays wider than 1280
		// pixels.
		if( displaySize.x > 1280 ){
			dummyBigImg = new ImageView(activity);
			dummyBigImg.setLayoutParams(new FrameLayout.LayoutParams((int)(defWidth*chatScale),(int)(defHeight*chatScale)));
			chatFrame.addView(dummyBigImg);
		}
		
		// A 144-unit square scaled by chatScale, centred in rootFrame above chatFrame; it starts
		// attached.
		loadingView = new LoadingSurfaceView(activity,chatScale);
		int loadingWH = (int)(144*chatScale);
		loadingView.setLayoutParams(new FrameLayout.LayoutParams(loadingWH,loadingWH,Gravity.CENTER));
		
		rootFrame = new FrameLayout(activity);
		rootFrame.addView(chatFrame,ui.setFrame(left,top,1280,720));
		rootFrame.addView(loadingView);
		loadingVisible = true;
		activity.addContentView(rootFrame,new FrameLayout.LayoutParams( displaySize.x,displaySize.y,Gravity.CENTER));
		
	}
	
	//cocos通知 ログ配列のsetData用
	public static void setChatData(final String addjson, final int _chatId) {
		Log.i("setChatData","test");
		json = addjson;// grovalString
		chatId = _chatId;
		
		// Runs on the UI thread using the final parameters rather than the static fields.
		Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				// setChatData の場合は、フォームを消すのみ
				if(me.formView!=null) me.formView.hide();
				if(me.stampView!=null) me.stampView.setVisibility(View.GONE);
				
				// TabView消灯状態から、点灯状態に抜ける
				if(me.tabView.getVisibility() == View.VISIBLE) me.tabView.btnChange(_chatId);	
				
				// The scroll view gets the same JSON first and reads only chat_log_list from it.
				me.chatScrollView.setData(addjson);

				
				String newstring = addjson.replaceAll("\n|\t|\r","");
				// Jsonのデータによって処理を変化させる
				try {
					// Any missing key throws and skips the remaining setData calls, including
					// formView's; the error is dropped and the loading view is still removed.
					JSONObject jsobj = new JSONObject(newstring);

					me.baseView.setData(
						jsobj.getBoolean("is_send"),
						jsobj.getString("unsendable_message"),
						jsobj.getInt("update_wait_time"),
						_chatId
					);
					//formviewが必要としているデータをsetDataする送信可能コメントの数
					me.formView.setData(
						jsobj.getInt("max_send_comment_num"),
						jsobj.getBoolean("is_recovery_comment")
					);
					
				} catch (JSONException e) {}
				
				me.removeLoadingView();//ローディングビューを消す。
			}
		});
	}
	

	//cocos通信のエレメントセット用データの取得
	public static void setTabBtn(final String addjson, final int _chatId){
		json = addjson;// grovalString
		chatId = _chatId;
		
		Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				// The base and tab views receive the same JSON and chat id.
				me.baseView.setSwitchBtn(addjson,_chatId);
				me.tabView.set(addjson,_chatId);

			}
		});
	}

	public static native void sePlay(String name);
	
	public static native void gotoClanChat();
	public static native void gotoNormalChat();
	public static native void getStampInfo();
	public static native void sendChatComment(String text,String stampField, boolean restsiteFlag);
	public static native void deleteChatComment(int commentId);
	public static native void getChatUserInfo(int userId);
	public static native void userBlock(int userId);
	public static native void getChatInfo(int value, int commentId);
	public static native void chatClose();
	public static native void webLink(String url);

	public static void hideTabBtn(){
		Log.i("java::ChatViewBridge", "hideTabBtn");//test log
		Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Hides the tab view, then moves the base and scroll views to their centred
				// positions.
				me.tabView.hide();//フォーム全体を消す
				
				//座標を中央に変える
				me.baseView.posCenter();
				me.chatScrollView.posCenter();
			}
		});
	}

	
	public static void showUserInfoArea(final String addJson) {
		json = addJson;// grovalString
		Log.i("java::ChatViewBridge", "showUserInfoArea");//test log
		Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Activity activity = AppActivity.getActivity();//親要素の取得

				// もし、以前のユーザーインフォがあれば、データを置き換えて下に差し替える。
				if( me.userInfoView == null ){					
					// Created once and inserted at index 4; later calls refill and show the same
					// view.
					me.userInfoView = new UserInfoView(activity,addJson);
					me.chatFrame.addView(me.userInfoView,4);
				}else{
					me.userInfoView.setData(addJson);
					me.userInfoView.setVisibility(View.VISIBLE);
				}
				me.removeLoadingView();
			}
		});
	}
	
	public static void showLoading() {
		Log.i("java::ChatViewBridge", "showLoading");//test log
		Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				me.addLoadingView();
			}
		});
	}

	/**
	 * Puts loadingView back on top of rootFrame and records that in loadingVisible.
	 */
	private void addLoadingView() {
		me.rootFrame.addView(me.loadingView);
		me.loadingVisible=true;
	}
	
	public static void hideLoading() {
		Log.i("java::ChatViewBridge", "showLoading");//test log
		Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {

				me.removeLoadingView();
			}
		});
	}

	private void removeLoadingView() {
		// Mirrors addLoadingView: detaches the view and clears the flag.
		me.rootFrame.removeView(me.loadingView);
		me.loadingVisible=false;
	}
	
	public static void chatCloseFromLegion(){

		Log.i("java::closeFromCocos", "#########################");//test log
		// Logged on the calling thread, before the teardown is posted.
		Log.i("getChildCount",String.valueOf(me.chatFrame.getChildCount()));
		Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if(me.dummyBigImg!=null){
					me.chatFrame.removeView(me.dummyBigImg);
				}
				// Every remaining child is cast to ViewInterface, which is why dummyBigImg, a
				// plain ImageView, is removed first.
				for( int ii=0; ii<me.chatFrame.getChildCount();ii++){
					ViewInterface targetView = (ViewInterface)me.chatFrame.getChildAt(ii);
					targetView.deleteView();
				}
				
				me.loadingView.deleteView();
				
				me.rootFrame.removeAllViews();//全部のビュー(破棄している要素も)を外す
				ViewGroup parent = (ViewGroup)me.rootFrame.getParent();
				// Detaches rootFrame from the content view it was added to in chatOpen.
				parent.removeView(me.rootFrame);
				
				//GCの回収対象ににする
				me.rootFrame = null;//ビュールート本体も解放
				me.chatFrame = null;
				me.loadingView=null;
				me.baseView = null;
				me.chatScrollView =null;
				me.tabView = null;
				me.formView = null;
				me.stampView = null;
				me.userInfoView = null;
				me.dummyBigImg =null;
				me.popupView = null;
				
				loadingVisible = false;

				// Also drops ImgControl's shared instance.
				ImgControl.deleteInstance();
			}
		});
	}

	public static void showStampArea(final String addJson) {
		Log.i("java::ChatViewBridge", "showLoading");//test log
		json = addJson;// grovalString
		Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				Activity activity = AppActivity.getActivity();
				// Each call creates a new StampView at index 4, above the first four views.
				me.stampView = new StampView(activity,addJson);
				me.chatFrame.addView(me.stampView,4);//下にUserInfoViewが生成されるときに引っかかる
				
				//stampの要求が来ているという状況で絶対に正常なので表示させる
				me.removeLoadingView();//ローディングが終わっているのでviewをけす
			}
		});
	}
	public static void showStampArea() {
		// Runs on the calling thread, unlike the overload above, and needs a StampView that
		// overload created.
		me.stampView.setVisibility(View.VISIBLE);
	}

	public static void clearScrollArea() {
		Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				// clear leaves the scroll view waiting until the next setChatData delivers data.
				me.chatScrollView.clear();
			}
		});
	}

	public static void errorPopup(String _errorMessage,boolean _topLinkFlag) {
		errorMessage = _errorMessage;
		topLinkFlag = _topLinkFlag;
		// The runnable reads errorMessage and topLinkFlag when it runs rather than the parameters;
		// -1 is passed as the comment id.
		Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				showPopup("錯誤",errorMessage,-1,topLinkFlag);
				me.removeLoadingView();
			}
		});
	}
	
	public static String getDeviceModelName(){
		Log.i("MODEL",Build.MODEL);
		return Build.MODEL;
	}
	public static String getOsVersion(){
		Log.i("RELEASE",Build.VERSION.RELEASE);
		return Build.VERSION.RELEASE;
	}
	

	/**
	 * These and the popup methods below touch views directly, so they must be called on the UI
	 * thread.
	 */
	public static void addFormView() {
		me.formView.show();
	}
	public static void removeFormView() {
		me.formView.hide();
	}
	
	
	public static void showPopup(String titleStr,String messageStr, int _commentId,boolean flag){
		Activity activity = AppActivity.getActivity();//親要素の取得
		// Each call adds a new PopupView on top of chatFrame's children; popupView keeps only the
		// latest.
		me.popupView = new PopupView(activity, titleStr, messageStr, _commentId, flag);
		me.chatFrame.addView(me.popupView);
	}
	
	public static void showRecoveryConfPopup(String title, String description, String commentId) {
		Activity activity = AppActivity.getActivity();//親要素の取得
		me.popupView = new PopupView(activity, title, description, commentId);
		me.chatFrame.addView(me.popupView);
	}

	public static void showUserBlockConf(int userId, String userName) {
		Activity activity = AppActivity.getActivity();//親要素の取得
		// Like showPopup, adds the block confirmation above all current children.
		me.blockConfPopupView = new BlockConfPopupView(activity, userId, userName);
		me.chatFrame.addView(me.blockConfPopupView);
	}

	public static boolean isLoadingVisible() {
		// Reads the static flag through me, so an instance must have been constructed.
		return me.loadingVisible;
	}
	public static boolean isStart() {
		boolean result;
		// True from chatOpen until the close runnable has run.
		if( me.rootFrame != null ){
			result=true;
		}else{
			result=false;
		}
		return result;
	}
}
