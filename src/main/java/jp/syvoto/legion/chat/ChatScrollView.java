/*
 * Shows a chat log in a scroll view that holds only twenty comment rows, split into two inner
 * layouts of ten, and reuses those rows as the user scrolls. setData appends each host page to one
 * growing JSONArray, then either refills both inners from the top or calls addCommentView. At the
 * bottom, the view either moves the upper inner below with the next ten entries or asks the host
 * for more through ChatViewBridge.getChatInfo. An inner moved away from the top is replaced by an
 * empty spacer of the same height, and scrolling back up brings the lower inner above again
 * through delayPopComment. isNetworkWait and disabled scrolling block further triggers until
 * delayEnableScroll or setData releases them.
 */
package jp.syvoto.legion.chat;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;

import jp.syvoto.legion.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatScrollView extends FrameLayout implements ViewInterface{
	Activity activity;
	ImgControl ui;
	View baseView;
	
	ObservableScrollView scrollView;
	LinearLayout scrollWrap;
	LinearLayout scrollInner1;
	LinearLayout scrollInner2;
	
	/**
	 * Rows of scrollInner1 and scrollInner2, created on the first setData call, so they are null
	 * before it.
	 */
	CommentView[] commentViewArray1 = new CommentView[10];
	CommentView[] commentViewArray2 = new CommentView[10];
	
	JSONArray jsonArray;//JSON配列用
	
	/**
	 * Index in jsonArray of the last entry shown in the lower inner; the upward swap works out
	 * which entries to show from it.
	 */
	int lastChatIndex;
	
	ArrayList innerHeightArray = new ArrayList();//innerの高さの配列
	boolean firstContact =false;//初回データ処理判定
	
	boolean isNetworkWait;//ホスト通信待ち判定(ウエイトを使うことによる処理切り替え)
	
	/**
	 * True while scrollInner1 is the upper inner, the one addCommentView moves downward; each swap
	 * flips it.
	 */
	boolean setLayoutSwitch;//表示させるレイアウトの切り替えフラグ
	int WC = LayoutParams.WRAP_CONTENT;
	
	/**
	 * Set once the host returns an empty page; while all loaded entries are shown, it stops the
	 * bottom listener from asking again.
	 */
	boolean isGetAllData;//全てのデータを取得したかの判定
	/**
	 * jsonArray.length() as of the last non-empty setData.
	 */
	int chatLeng;
	
	public ChatScrollView(Activity ac){
		super(ac);

		activity = ac;
		ui = ImgControl.getInstance();
		
		baseView = LayoutInflater.from(ac).inflate(R.layout.scrolllayou, this);
		setLayoutParams(ui.setFrame(254,37,880,648));
		
		scrollView = new ObservableScrollView(activity);
		scrollView.setLayoutParams(ui.setFrame(0,0,880,648));
		
		
		
		scrollWrap = new LinearLayout(activity);
		scrollWrap.setLayoutParams(ui.setFrame(0,0,880,648));
		scrollWrap.setOrientation(LinearLayout.VERTICAL);
		
		scrollInner1 = new LinearLayout(activity);
		scrollInner1.setLayoutParams(ui.setFrame(0,0,880,WC));
		scrollInner1.setOrientation(LinearLayout.VERTICAL);
		
		scrollInner2 = new LinearLayout(activity);
		scrollInner2.setLayoutParams(ui.setFrame(0,0,880,WC));
		scrollInner2.setOrientation(LinearLayout.VERTICAL);
		
		
		lastChatIndex =0;

		isNetworkWait=false;
		
		isGetAllData = false;
		setLayoutSwitch = true;
		
		scrollView.setOnScrollViewListener(new ObservableScrollView.ScrollViewListener(){
			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {	
				// Reacts only to upward scrolling; exactly two children means no spacer exists, so
				// nothing has been moved away above and there is nothing to bring back.
				if( t < oldt && !isNetworkWait && scrollWrap.getChildCount()!=2){//scrollViewが上スクロールしたとき
					LinearLayout inner = setLayoutSwitch?scrollInner1:scrollInner2;
					int[] loc = new int[2];	
					inner.getLocationOnScreen(loc);
					// loc[1] > 0 means the upper inner's top edge has come below the top of the
					// screen, so the spacer above it is scrolling into sight.
					if( loc[1] >0 ){
							ChatViewBridge.showLoading();
					
						// Together with turning scrolling off, this halts the current motion while
						// rows are moved; isNetworkWait keeps further scroll events from queuing a
						// second swap.
						scrollView.smoothScrollBy(0, 0);
						scrollView.setEnableScrolling(false);
						isNetworkWait=true;
						new Handler().postDelayed(delayPopComment,10);
					}
				}
	        }
			@Override
			public void onScrollBottom(int l, int t, int oldl, int oldt) {
				// Acts unless a swap or request is pending, and only while loaded entries remain
				// unshown or the host has not yet returned an empty page.
				if( !isNetworkWait && (!isGetAllData || lastChatIndex < chatLeng-1) ){
					// ホスト通信ストップ
					isNetworkWait=true;
					scrollView.smoothScrollBy(0, 0);
					scrollView.setEnableScrolling(false);
					
					
					// Every loaded entry is already shown, so the next page is requested after the
					// log_id of the last one; isNetworkWait stays set until setData clears it.
					if(lastChatIndex >= chatLeng-1){
						try {
							int log_id = jsonArray.getJSONObject(chatLeng-1).getInt("log_id");
							ChatViewBridge.getChatInfo(0,log_id);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}else{
						// Loaded entries remain, so addCommentView runs 10 ms later through a
						// handler instead of inside the scroll callback.
						ChatViewBridge.showLoading();
						new Handler().postDelayed(delayAddComment,10);
					}
				}
			}
		});
	}
	//ScrollViewの必要な高さとレイアウト切り替わりの関係を効率的に処理する！
	public void addCommentView(){
		//重複する方のレイアウトを生成する
		CommentView[] targetArray = setLayoutSwitch?commentViewArray1:commentViewArray2;
		LinearLayout targetLayout = setLayoutSwitch?scrollInner1:scrollInner2;
		
		// innerを(iViewf内)から外す！！！！
		int innerH = targetLayout.getHeight();
		// The height is read before removal so the spacer can keep the same space and the visible
		// rows do not jump.
		scrollWrap.removeView(targetLayout);
		
		
		//元のレイアウトを切り落とす
		View space = new View(activity);
		space.setLayoutParams(ui.setFrame(0,0,0,innerH));
		// Index childCount-1 puts the spacer above the remaining inner and after any earlier
		// spacers.
		scrollWrap.addView(space,scrollWrap.getChildCount()-1);
		
		
		
		// scrollInner のheightを定数用意し調整したい

		
		innerHeightArray.add(innerH);
		
		// 「nullcheck代わり」 古い要素を消す
		for(int ii=0;ii<10;ii++ ){	
			CommentView targetCommentView = targetArray[ii];
				
			// Example: lastChatIndex 19 and chatLeng 25 fill five rows with entries 20 to 24, hide
			// the other five and leave lastChatIndex at 24.
			if( lastChatIndex >= chatLeng-1){// 見える場所を減らす
				targetCommentView.setVisibility(View.GONE);
			}else{
				targetCommentView.setVisibility(View.VISIBLE);
				
				lastChatIndex++;
				
				try {
					targetCommentView.setObj(jsonArray.getJSONObject( lastChatIndex ));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		//scrollLayoutの位置を破壊した後ろにセットする
		scrollWrap.addView(targetLayout, scrollWrap.getChildCount());

		//レイアウトの表示切り替え
		setLayoutSwitch = !setLayoutSwitch;
		
		// イベントからの開放処理
		new Handler().postDelayed(delayEnableScroll,10);
	}
	
	/**
	 * Ends every swap: clears isNetworkWait, turns scrolling back on and hides the loading view.
	 */
	private final Runnable delayEnableScroll = new Runnable() {
		public void run() {
			isNetworkWait=false;
			scrollView.setEnableScrolling(true);
			ChatViewBridge.hideLoading();
		}
	};
	
	// 下部でのデータ取得などによる、ViewAddの処理
	private final Runnable delayAddComment = new Runnable() {
		@Override
		public void run() {
			addCommentView();
		}
	};
	// 上部でのデータ取得などによるスクロールの際の処理
	private final Runnable delayPopComment = new Runnable() {
		@Override
		public void run() {
			//見切れてない方のレイアウトを対象にする
			CommentView[] targetArray = setLayoutSwitch?commentViewArray2:commentViewArray1;
			LinearLayout targetLayout = setLayoutSwitch?scrollInner2:scrollInner1;

			// Children are the spacers, then the upper inner, then the lower one, so childCount-3
			// is the spacer directly above the upper inner; the lower inner is put back at that
			// index, above the upper one.
			int fixedCount = scrollWrap.getChildCount()-3;
			View space = scrollWrap.getChildAt(fixedCount);
			scrollWrap.removeView(space);//スペースを子供から切り離す
			scrollWrap.removeView(targetLayout);//表示中じゃない方のレイアウトを子供から切り離す
			

			
			//表示させるコメントの範囲を割り出す(入力したい位置−今表示しているもの)		
			int gap = (lastChatIndex%10);
			// gap counts the entries in the lower inner past its first. Example: lastChatIndex 29
			// gives gap 9 and start 0, so the rows get entries 0 to 9 and lastChatIndex becomes
			// 19; with 24, gap is 4, the start is again 0 and the result is again 19.
			int commentIndex=lastChatIndex-20-gap;
			
			//コメントをセットする
			//見切れているレイアウトにコメントをセットする
			for(int ii=0;ii<10;ii++ ){
				CommentView targetCommentView = targetArray[ii];
				targetCommentView.setVisibility(View.VISIBLE);
				try {
					targetCommentView.setObj(jsonArray.getJSONObject(commentIndex));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				commentIndex++;
			}
			scrollWrap.addView(targetLayout,fixedCount);

			lastChatIndex-=gap+1;
			//レイアウトを切り替える
			setLayoutSwitch = !setLayoutSwitch;
			// イベントからの開放処理
			new Handler().postDelayed(delayEnableScroll,10);

		}
	};
	
	/**
	 * Drops the loaded entries so the next setData starts a new array; isNetworkWait stays true
	 * until that call ends, and the built rows and chatLeng are kept.
	 */
	public void clear(){
		setLayoutSwitch=true;
		jsonArray=null;
		isNetworkWait = true;//クリア後のスクロール動作を抑制
		isGetAllData = false;
		lastChatIndex=0;
	}
	
	/**
	 * Moves the view from x 254 to 180, the position used once the tab view is hidden.
	 */
	public void posCenter() {
		setLayoutParams(ImgControl.getInstance().setFrame(180,37,880,648));

	}

	/**
	 * Appends one host page to jsonArray; the views are built on the first call only. Up to 40
	 * entries, until the twenty rows are filled, the view is rebuilt from the top. Beyond that,
	 * one inner is recycled downward through addCommentView.
	 */
	public void setData(String json){
		// Line breaks and tabs are stripped before parsing.
		String newstring = json.replaceAll("\n|\t|\r","");
		// Builds the twenty rows and the view tree once; later calls reuse them.
		if(firstContact == false){
			for(int ii=0;ii<10;ii++){
				commentViewArray1[ii] = new CommentView(activity);
				scrollInner1.addView(commentViewArray1[ii]);
				commentViewArray2[ii] = new CommentView(activity);
				scrollInner2.addView(commentViewArray2[ii]);
			}

			scrollWrap.addView(scrollInner1);//これをループしないと重なる
			scrollWrap.addView(scrollInner2);
			scrollView.addView(scrollWrap);
			addView(scrollView);
			
			firstContact = true;
		}
		try {
			JSONArray addarray = new JSONObject(newstring).getJSONArray("chat_log_list");
			
			// データ削除のみの際に返却があるので弾いておく
			if(addarray.length()==0 && jsonArray==null){
				for(int ii=0; ii<10; ii++){
					CommentView targetLeftComment = commentViewArray1[ii];
					CommentView targetRightComment = commentViewArray2[ii];
					targetLeftComment.setVisibility(View.GONE);
					targetRightComment.setVisibility(View.GONE);
				}
				isGetAllData = true;
				return;
			}else if(addarray.length()==0 ){
				isGetAllData=true;
				isNetworkWait=false;
				scrollView.setEnableScrolling(true);
				return ;
			}

			// これまでのJSONArrayがnullの時にそのままjsonArrayに送る
			if( jsonArray == null ){
				jsonArray = addarray;
			}else{
				jsonArray=concatArray(jsonArray,addarray);
			}

			//現時点での配列の長さ
			chatLeng = jsonArray.length();
			
			
			// Resets to the first twenty entries while the total is at most 40 and the earlier
			// entries did not fill the twenty rows; otherwise the new page is recycled in below.
			if(chatLeng<=40 && lastChatIndex<19){
				//初回スクロール繋がりの初期化処理
				scrollView.scrollTo(0, 0);
				scrollWrap.removeAllViews();
				scrollWrap.addView(scrollInner1);
				scrollWrap.addView(scrollInner2);
				
				for(int ii=0; ii<10; ii++){
					CommentView targetLeftComment = commentViewArray1[ii];
					CommentView targetRightComment = commentViewArray2[ii];
					// Example: chatLeng 13 shows entries 0 to 9 in the upper inner and 10 to 12 in
					// the lower one, hides seven rows and sets lastChatIndex to 12.
					if(ii<chatLeng){
						targetLeftComment.setVisibility(View.VISIBLE);
						targetLeftComment.setObj(jsonArray.getJSONObject(ii));
					}else{
						targetLeftComment.setVisibility(View.GONE);//高さが0になって勝手にwrapになる
					}
					
					if(ii+10<chatLeng){
						targetRightComment.setVisibility(View.VISIBLE);
						targetRightComment.setObj(jsonArray.getJSONObject(ii+10));
					}else{
						targetRightComment.setVisibility(View.GONE);//高さが0になって勝手にwrapになる
					}
					lastChatIndex = chatLeng>=20? 19 : chatLeng-1;

				}
			}else{
				addCommentView();
			}
			
		} catch (JSONException e) { }
		
		//Host通信を使うモノの処理終わったので解除
		isNetworkWait=false;
		// Also reached when parsing fails, since the JSONException is caught above.
		scrollView.setEnableScrolling(true);
		
	}
	
	/**
	 * Copies arr1 and then arr2 into a new array, keeping their order.
	 */
	private JSONArray concatArray(JSONArray arr1, JSONArray arr2) throws JSONException{
		JSONArray result = new JSONArray();
		for (int i =0; i <arr1.length(); i++) {
			result.put(arr1.get(i));
		}
		for (int j = 0; j < arr2.length(); j++) {
			result.put(arr2.get(j));
		}
		return result;
	}

	@Override
	public void deleteView() {
		activity = null;
		baseView = null;
		jsonArray = null;
		ui = null;
		scrollView =null;
		
		for(int i=0; i<10; i++ ){
			if( commentViewArray1[i] != null){
				commentViewArray1[i].deleteView();
			}
			if( commentViewArray2[i] != null){
				commentViewArray2[i].deleteView();
			}
		}
		commentViewArray1=null;
		commentViewArray2=null;
		
		scrollInner1 = null;
		scrollInner2 = null;
	}
	
}
