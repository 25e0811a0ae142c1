/*
 * Runs purchases through PurchaseHelper and hands the store's answer in by calling
 * onActivityResult with request code 1001 and the store's extras. The calls then reach
 * Natives.calls. Expected lists show the order the game sees: the error for each buy, a receipt
 * for the purchase being verified, and onFinish once nothing is waiting. Consumed orders are read
 * back from IabHelper log lines.
 */
package jp.syvoto;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.syvoto.purchase.PurchaseHelper;

/**
 * In-app purchase as the game runs it. The billing stand-in answers unpaid; a paid store answer
 * is handed in here, by the test, through AppActivity.onActivityResult.
 */
public class PurchaseTest extends AppTestBase {
	/**
	 * Every PurchaseHelper.buy first produces this error, before the test hands in an answer, so
	 * the expected lists contain it once per buy.
	 */
	private static final String UNPAID = "onError:No store here: gem_100 is not paid (response: 3)";

	@Before
	public void noBillingYet() throws Exception {
		// Clears the private static billing instance by reflection, so each test begins as if init
		// had never run. buyBeforeInitIsDropped depends on this.
		Field impl = PurchaseHelper.class.getDeclaredField("sPurchaseImpl");
		impl.setAccessible(true);
		impl.set(null, null);
	}

	private static String json(String orderId, String payload) {
		return "{\"orderId\":\"" + orderId + "\",\"productId\":\"gem_100\",\"developerPayload\":\"" + payload
				+ "\",\"purchaseTime\":1700000000000}";
	}

	/**
	 * Every answer is preceded by a real buy of gem_100. The signature "sig+/=" contains
	 * characters that URL encoding changes, which lets receipt() check that encoding.
	 */
	private void storeAnswers(int resultCode, int responseCode, String purchaseJson) {
		PurchaseHelper.buy("gem_100");
		Intent data = new Intent().putExtra("RESPONSE_CODE", responseCode)
				.putExtra("INAPP_PURCHASE_DATA", purchaseJson).putExtra("INAPP_DATA_SIGNATURE", "sig+/=");
		activity.onActivityResult(1001, resultCode, data);
	}

	private void paid(String orderId, String payload) {
		storeAnswers(Activity.RESULT_OK, 0, json(orderId, payload));
	}

	/**
	 * The expected receipt call. Its first argument is the form body with the purchase JSON
	 * URL-encoded and the signature encoded as sig%2B%2F%3D. The sku follows after the comma that
	 * Natives.call adds.
	 */
	private static String receipt(String orderId) throws Exception {
		return "onReceipt:COMMAND_TYPE=3&INAPP_PURCHASE_DATA=" + URLEncoder.encode(json(orderId, "YOUR_DEVELOPER_PAYLOAD"), "UTF-8")
				+ "&INAPP_DATA_SIGNATURE=sig%2B%2F%3D,gem_100";
	}

	private static List<String> consumed() {
		List<String> orders = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("IabHelper")) {
			// "consume gem_100 " is 16 characters long, so substring(16) leaves only the order id.
			if (item.msg.startsWith("consume gem_100 ")) orders.add(item.msg.substring(16));
		}
		return orders;
	}

	@Test
	public void paidPurchaseReachesTheGameAndEndConsumesIt() throws Exception {
		PurchaseHelper.init();
		paid("GPA.1", "YOUR_DEVELOPER_PAYLOAD");
		PurchaseHelper.end(1);
		// end(1) both consumes the order and, with nothing else queued, tells the game it is
		// finished.
		assertEquals(Arrays.asList(UNPAID, receipt("GPA.1"), "onFinish"), Natives.calls);
		assertEquals(Arrays.asList("GPA.1"), consumed());
	}

	@Test
	public void storeRefusalsReachTheGameAsErrors() {
		PurchaseHelper.init();
		// A cancelled result and store response 1 lead to the same error text, while response 7
		// leads to a different one. None of the three yields a receipt.
		storeAnswers(Activity.RESULT_CANCELED, 0, null);
		storeAnswers(Activity.RESULT_OK, 1, null);
		storeAnswers(Activity.RESULT_OK, 7, null);
		assertEquals(Arrays.asList(UNPAID, "onError:已取消購買。", UNPAID, "onError:已取消購買。",
				UNPAID, "onError:已購買過該項目。"), Natives.calls);
	}

	@Test
	public void foreignPayloadIsRejectedAndTheNextOneVerified() throws Exception {
		PurchaseHelper.init();
		paid("GPA.1", "YOUR_DEVELOPER_PAYLOAD");
		paid("GPA.2", "someone-else");
		paid("GPA.3", "YOUR_DEVELOPER_PAYLOAD");
		PurchaseHelper.end(1);
		PurchaseHelper.end(0);
		// While GPA.1 is being verified, GPA.2 and GPA.3 wait without a receipt. end(1) consumes
		// GPA.1. The queued GPA.2 fails its payload check and is reported as an error. GPA.3 is
		// then handed on, and end(0) closes it without consuming it, so only GPA.1 shows up as
		// consumed.
		assertEquals(Arrays.asList(UNPAID, receipt("GPA.1"), UNPAID, UNPAID, "onError:驗證失敗", receipt("GPA.3"),
				"onFinish"), Natives.calls);
		assertEquals(Arrays.asList("GPA.1"), consumed());
	}

	@Test
	public void sameOrderIsQueuedOnce() throws Exception {
		PurchaseHelper.init();
		paid("GPA.1", "YOUR_DEVELOPER_PAYLOAD");
		paid("GPA.1", "YOUR_DEVELOPER_PAYLOAD");
		paid("GPA.2", "YOUR_DEVELOPER_PAYLOAD");
		paid("GPA.2", "YOUR_DEVELOPER_PAYLOAD");
		PurchaseHelper.end(1);
		PurchaseHelper.end(1);
		// Each repeated order id adds one more unpaid error from its buy, but no second receipt.
		// The first end(1) moves on to GPA.2, and the second end(1) finds the queue empty and
		// sends onFinish.
		assertEquals(Arrays.asList(UNPAID, receipt("GPA.1"), UNPAID, UNPAID, UNPAID, receipt("GPA.2"), "onFinish"),
				Natives.calls);
	}

	@Test
	public void buyBeforeInitIsDropped() {
		PurchaseHelper.buy("gem_100");
		PurchaseHelper.end(1);
		// Without init, neither buy nor end reaches the game at all, not even the unpaid error.
		assertEquals(Arrays.asList(), Natives.calls);
	}
}
