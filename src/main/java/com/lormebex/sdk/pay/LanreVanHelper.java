/*
 * Drives a payment through the LanreVan SDK for a page shown in a WebView. initAndPay sets the
 * SDK's reference info and starts its init. LanreVanInitHandler then calls generateOrder, whose
 * LanreVanOrderTask fetches an order id and calls the payBy method chosen by product code. Each
 * payBy call passes this object as the SDK callback, so the outcome comes back through onFinished,
 * which on success opens the order result page after a short delay.
 */
package com.lormebex.sdk.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.lanrevan.pay.BlueMessage;
import com.lanrevan.pay.LanreVan;
import com.lanrevan.pay.Client;
import com.lanrevan.pay.IPayCallback;
import com.lormebex.sdk.ApiConstants;
import com.lormebex.sdk.GumpSDK;
import com.lormebex.sdk.util.ResourceUtil;

import java.util.ArrayList;

public class LanreVanHelper extends IPayCallback {
	
	private static final long serialVersionUID = 4249886893274161300L;

	private static final String TAG = "LanreVanHelper";
	
	private String webVer;
	private String currency = "THB";
	Activity activity;
	private Handler handler;
	WebView webView;
	
	private String orderParams;
	
	String orderId;
	
	public LanreVanHelper(Activity activity, WebView webView, String orderParams, String webVer) {
		this.activity = activity;
		this.webView = webView;
		
		this.webVer = webVer;
		this.orderParams = orderParams;
		
		// The handler is bound to the main looper so the delayed result runnable can close the
		// dialog and load the WebView on the UI thread.
		this.handler = new Handler(activity.getMainLooper());
	}

	public void initAndPay(final int productCode, final int amount, final String cardNum,
			final String roleId) {
		String language = "en";
		String refKey = "YOUR_LANREVAN_REF_KEY";
		int operator = 56;
		String cashCardPrefix = "1000";
		ArrayList<String> smsOperator = new ArrayList<String>();
		Client.setRefInfo(language, refKey, operator, cashCardPrefix, smsOperator);
		
		final ProgressDialog dialog = new ProgressDialog(activity);
		dialog.show();
		Client.init(this.activity, new LanreVanInitHandler(this, dialog, productCode, amount, cardNum, roleId));
	}

	
	void payBySms(String orderId, int amount) {
		// The amount is sent as the string of amount times 100, so an amount of 50 becomes "5000".
		// Bank and wallet payments use the same scaling and the same currency field.
		LanreVan.getInstance().payBySMS(activity, orderId, currency,amount*100+""  , 0, null, true, this);
	}
	
	/**
	 * The three card methods differ only in the channel string they pass along with the card
	 * number and the current user id.
	 */
	void payByCashCard(String orderId, String cardNum) {
		LanreVan.getInstance().payByCashcard(activity, GumpSDK.userId, orderId, null,"12call",cardNum,  null, this);
	}
	
	void payByHappyCard(String orderId, String cardNum) {
		LanreVan.getInstance().payByCashcard(activity, GumpSDK.userId, orderId, null, "happy", cardNum, null, this);
	}
	
	void payByTrueMoney(String orderId, String cardNum) {
		LanreVan.getInstance().payByCashcard(activity, GumpSDK.userId, orderId, null, "truemoney", cardNum, null, this);
	}
	
	void payByBank2(String orderId, int amount) {
		LanreVan.getInstance().payByBank(activity, orderId, currency, amount*100+"", null, true, this);
	}
	 void payByWallet2(String orderId, int amount) {
		// The final link argument is built by joining the app id and the order id.
		LanreVan.getInstance().payByWallet(activity, GumpSDK.userId, orderId, currency, amount*100+"", null, 
				"line", "gump"+GumpSDK.appId+"://com.gump.sdk/"+orderId, true, this);
	}
	
	final void generateOrder(int productCode, int amount, String cardNum, String roleId) {
		String payGroupParam = ApiConstants.PayParamKeys.paySubGroupParam + "=" + productCode;
		String roleIdParam = "&" + ApiConstants.PayParamKeys.roleIdParam + "=" + roleId;
		
		// orderParams is joined directly in front of the amount, so it must end where the amount
		// value belongs. The product code, role id and card number are then appended as separate
		// parameters.
		String url = "/v1/order/generate.do" + orderParams + amount + "&payType=blueMobile&" + payGroupParam + roleIdParam + "&cardNum=" + cardNum + "&webVer=" + webVer;
		
		new LanreVanOrderTask(this, this.activity, url, productCode, amount, cardNum).executeIfNetOk();
	}

	@Override
	public void onFinished(int type, BlueMessage msg) {
		// Type 1 with code 200 shows a progress dialog and opens the result page one second later.
		// Type 1 with any other code only logs. Type 2 logs and shows the error toast, and any
		// other type is ignored.
		switch (type) {
		case 1:
			Log.d(TAG, "blue message:" + msg.getCode() + "," + msg.getDesc());
			if (msg.getCode() == 200) {
				final ProgressDialog dialog = new ProgressDialog(activity);
				dialog.show();
				
				handler.postDelayed(new PayResultRunnable(this, dialog), 1000);
			}
			break;
		case 2:
			Log.d(TAG, "blue message:" + msg.getCode() + "," + msg.getDesc());
			Toast.makeText(activity, ResourceUtil.getString(activity, "pay_error"), Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}		
	}
	
	public static void exit() {
		Client.exit();
	}

}
