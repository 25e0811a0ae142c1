/*
 * Runs the in-app purchase cycle over IabHelper: setup, restoring owned purchases, buying, sending
 * each purchase out for receipt verification, and consuming it once verified. Purchases from both
 * the inventory query and a finished purchase flow go through add, which drops duplicates by order
 * id and queues them. Verify then moves the head of the queue into mPurchase, the single in-flight
 * item, and sends an encoded receipt through PurchaseHelper. The caller must answer each receipt
 * with end, which consumes on success, clears mPurchase, and either starts the next queued item or
 * reports finish.
 */
package jp.syvoto.purchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import jp.syvoto.purchase.util.IabHelper;
import jp.syvoto.purchase.util.IabResult;
import jp.syvoto.purchase.util.Inventory;
import jp.syvoto.purchase.util.Purchase;

public class PurchaseImpl {
    private static final String TAG = PurchaseImpl.class.getSimpleName();

    /**
     * The constructor assigns these; because they are static, every instance shares the last
     * values set.
     */
    public static String PURCHASE_LICENSE_KEY;
    public static String PURCHASE_DEVELOPER_PAYLOAD;

    public static final int PURCHASE_REQUEST_CODE = 1001;

    /**
     * Values the caller passes to end: only SUCCESS triggers consumption, and any other value just
     * releases the item.
     */
    private static final int VERIFIED_RESULT_ERROR = 0;
    private static final int VERIFIED_RESULT_SUCCESS = 1;

    private IabHelper mIabHelper = null;//購入ヘルパー
    /**
     * The purchase currently out for verification; null means nothing is in flight, which lets
     * verify take the next queued item.
     */
    private Purchase mPurchase;//購入情報一時キャッシュ
    private ArrayList<Purchase> mPurchaseList = new ArrayList<>();//購入情報リスト

    public PurchaseImpl(Context context) {
        PURCHASE_LICENSE_KEY = "YOUR_LICENSE_KEY";
        PURCHASE_DEVELOPER_PAYLOAD = "YOUR_DEVELOPER_PAYLOAD";

        // Setup runs asynchronously; the inventory query starts only from its success callback.
        mIabHelper = new IabHelper(context, PURCHASE_LICENSE_KEY);
        mIabHelper.enableDebugLogging(true);
        //課金準備
        mIabHelper.startSetup(mOnIabSetupFinishedListener);
    }

    public void buy(Activity activity, String skuId) {
        try {
            mIabHelper.launchPurchaseFlow(activity/*Activity*/
                    , skuId/*SKU_ID*/
                    , PURCHASE_REQUEST_CODE/*REQUEST_CODE*/
                    , mOnIabPurchaseFinishedListener/*PurchaseFinishedListener*/
                    , PURCHASE_DEVELOPER_PAYLOAD);
        } catch (IabHelper.IabAsyncInProgressException e) {
            // If another async operation is in progress, the buy does nothing beyond printing the
            // stack trace, and no error reaches the caller.
            e.printStackTrace();
        }
    }

    public void end(int verifiedResult) {
        if (verifiedResult == PurchaseImpl.VERIFIED_RESULT_SUCCESS) {
            try {
                // Consumption runs asynchronously with the reference passed here, so clearing the
                // field afterwards does not affect it.
                mIabHelper.consumeAsync(mPurchase, mOnConsumeFinishedListener);
                mPurchase = null;
            } catch (IabHelper.IabAsyncInProgressException e) {
                e.printStackTrace();
            }
        }

        // Cleared on every path, including failed consumption and non-success results, so the next
        // queued item can be taken.
        mPurchase = null;

        // Example: with two items queued, end releases the current one and verify moves the next
        // into mPurchase; with none left, finish is reported.
        if (mPurchaseList.isEmpty()) {
            PurchaseHelper._onFinish();
        } else {
            verify();
        }
    }

    public void onDestroy() {
        if (mIabHelper != null) {
            // Nulling the helper makes later onDestroy calls no-ops.
            mIabHelper.disposeWhenFinished();
            mIabHelper = null;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mIabHelper.handleActivityResult(requestCode, resultCode, data);
    }

    private IabHelper.OnIabSetupFinishedListener mOnIabSetupFinishedListener = new IabHelper.OnIabSetupFinishedListener() {
        /**
         * 購入準備完了後処理
         */

        @Override
        public void onIabSetupFinished(IabResult result) {
            Log.d(PurchaseImpl.TAG, "onIabSetupFinished result: " + result.getMessage());
            // If setup fails, no inventory is queried, so owned purchases are not restored.
            if (result.isSuccess()) {
                try {
                    mIabHelper.queryInventoryAsync(mQueryInventoryFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    private IabHelper.QueryInventoryFinishedListener mQueryInventoryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
        /**
         * 購入情報復元後処理
         */

        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(PurchaseImpl.TAG, "onQueryInventoryFinished result: " + result.getMessage());
            // A failed query is handled only as a null or empty inventory; each owned purchase is
            // queued through add, which removes duplicates.
            if (inventory != null && !inventory.getAllOwnedSkus().isEmpty()) {
                for (String skuId : inventory.getAllOwnedSkus()) {//購入済みリスト
                    add(inventory.getPurchase(skuId));
                }
            }
        }
    };
    private IabHelper.OnIabPurchaseFinishedListener mOnIabPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        /**
         * 購入後処理
         */

        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase info) {
            Log.d(PurchaseImpl.TAG, "onIabPurchaseFinished result: " + result.getMessage());
            // The response code picks the outcome: -1005 and 1 share one error message, 7 has its
            // own, 0 queues the purchase for verification, and any other code reports the helper's
            // own message.
            switch (result.getResponse()) {
                case -1005:
                case 1:
                    dispatchError("已取消購買。");
                    break;

                case 7:
                    dispatchError("已購買過該項目。");
                    break;

                case 0:
                    add(info);
                    break;

                default:
                    dispatchError(result.getMessage());
                    break;
            }
        }
    };
    private IabHelper.OnConsumeFinishedListener mOnConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {

        /**
         * 消費後処理
         */

        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            // Only logged; the result of consumption is not reported to the caller.
            Log.d(PurchaseImpl.TAG, "onConsumeFinished result: " + result.getMessage());
        }
    };

    /**
     * 購入リストに追加
     */

    private void add(Purchase info) {
        String orderId = info.getOrderId();
        // Skips the purchase if its order id matches the one in flight or any already queued, so
        // restoring and then buying the same order yields one receipt.
        if (mPurchase == null || !orderId.contentEquals(mPurchase.getOrderId())) {//現在の処理リストに存在するか
            boolean has = false;
            for (Purchase purchase : mPurchaseList) {//キューに存在するか
                if (orderId.contentEquals(purchase.getOrderId())) {
                    has = true;
                    break;
                }
            }
            if (!has) {
                mPurchaseList.add(info);
                // Runs after each successful add, but verify acts only when nothing is in flight;
                // otherwise the item waits for end.
                verify();
            }
        }
    }

    /**
     * レシート検証
     */

    private void verify() {
        // The queue is non-empty whenever this runs, because add calls it right after adding and
        // end only when the list is not empty.
        if (mPurchase == null) {
            mPurchase = mPurchaseList.get(0);
            mPurchaseList.remove(0);
            try {
                // Only purchases whose developer payload matches one of the two accepted values
                // are sent out; any other purchase is reported as an error and released with a
                // failed result.
                if (mPurchase.getDeveloperPayload().equals(PURCHASE_DEVELOPER_PAYLOAD)
                        || mPurchase.getDeveloperPayload().equals("YOUR_ALTERNATE_DEVELOPER_PAYLOAD")
                        ) {
                    // The receipt is a form-style string of three key=value pairs joined by &,
                    // with each value URL-encoded as UTF-8.
                    String commandType = "COMMAND_TYPE=" + URLEncoder.encode("3", "UTF-8");
                    String purchaseData = "INAPP_PURCHASE_DATA=" + URLEncoder.encode(mPurchase.getOriginalJson(), "UTF-8");
                    String dataSignature = "INAPP_DATA_SIGNATURE=" + URLEncoder.encode(mPurchase.getSignature(), "UTF-8");

                    String receipt = commandType + "&" + purchaseData + "&" + dataSignature;

                    PurchaseHelper._onReceipt(receipt, mPurchase.getSku());
                } else {
                    dispatchError("驗證失敗");
                    // Passing the error result skips consumption; end then moves on to the next
                    // queued item or reports finish.
                    end(PurchaseImpl.VERIFIED_RESULT_ERROR);
                }
            } catch (UnsupportedEncodingException e) {
                // Every Java platform must support UTF-8, so this catch is not expected to run.
                e.printStackTrace();
            }
        }
    }

    private void dispatchError(String errorMessage) {
        PurchaseHelper._onError(errorMessage);
    }
}
