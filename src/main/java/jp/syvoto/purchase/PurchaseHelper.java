/*
 * Bridges script calls to the purchase logic and sends results back to native code. The static
 * init, buy and end methods post their work onto the activity's UI thread, where one shared
 * PurchaseImpl is created lazily and then driven. The _onFinish, _onReceipt and _onError methods
 * post onto the GL thread and call the matching native methods. Every static method reads
 * sAppActivity, which only the constructor sets, so an instance must exist before any of them
 * runs, and buy and end do nothing until init has created the implementation.
 */
package jp.syvoto.purchase;

import android.content.Intent;

import jp.syvoto.AppActivity;

public class PurchaseHelper {
    private static final String TAG = PurchaseHelper.class.getSimpleName();

    /**
     * Shared across instances; init creates it at most once on the UI thread, and the lifecycle
     * forwarders below read it.
     */
    private static PurchaseImpl sPurchaseImpl = null;
    private static AppActivity sAppActivity;

    public PurchaseHelper(AppActivity appActivity) {
        sAppActivity = appActivity;
    }

    /**
     * [[JS]] 初期化
     */

    public static void init() {
        sAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The null check makes repeated init calls harmless: only the first creates the
                // implementation and starts its setup.
                if (sPurchaseImpl == null) {
                    sPurchaseImpl = new PurchaseImpl(sAppActivity);
                }
            }
        });
    }

    /**
     * [[JS]] 購入
     *
     * @param skuId SKU
     */

    public static void buy(final String skuId) {
        sAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A buy posted before init's runnable has created the implementation is dropped
                // silently.
                if (sPurchaseImpl != null) {
                    sPurchaseImpl.buy(sAppActivity, skuId);
                }
            }
        });
    }

    /**
     * [[JS]] Endトランザクション
     *
     * @param verifiedResult 検証結果
     */

    public static void end(final int verifiedResult) {
        sAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Like buy, an end posted before the implementation exists is dropped.
                if (sPurchaseImpl != null) {
                    sPurchaseImpl.end(verifiedResult);
                }
            }
        });
    }

    /**
     * 終了コールバック
     */

    public static void _onFinish() {
        // Hops onto the GL thread before calling into native code, whichever thread PurchaseImpl
        // calls this from.
        sAppActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                onFinish();
            }
        });
    }

    /**
     * 領収書コールバック
     *
     * @param receipt レシートパラメータ
     * @param skuId   SKU
     */

    public static void _onReceipt(final String receipt, final String skuId) {
        sAppActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                onReceipt(receipt, skuId);
            }
        });
    }

    /**
     * エラーコールバック
     *
     * @param errorMessage エラーメッセージ
     */

    public static void _onError(final String errorMessage) {
        sAppActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                onError(errorMessage);
            }
        });
    }

    /**
     * Forwarded from the activity lifecycle; it is a no-op if init never created the
     * implementation.
     */
    public void onDestroy() {
        if (sPurchaseImpl != null) {
            sPurchaseImpl.onDestroy();
        }
    }

    /**
     * Passes the activity result through so the purchase flow started by buy can complete; it is a
     * no-op before init.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (sPurchaseImpl != null) {
            sPurchaseImpl.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Implemented in native code and reached only through the underscore-prefixed methods above.
     */
    private static native void onFinish();

    private static native void onReceipt(String receipt, String skuId);

    private static native void onError(String errorMessage);
}
