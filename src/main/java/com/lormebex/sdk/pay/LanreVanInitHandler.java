/*
 * Carries the purchase arguments across the asynchronous LanreVan SDK init. It then starts order
 * generation if init reports code "200", or shows the error toast otherwise.
 */
package com.lormebex.sdk.pay;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.lanrevan.interfaceClass.BlueInitCallback;
import com.lormebex.sdk.util.ResourceUtil;

class LanreVanInitHandler implements BlueInitCallback {

	final LanreVanHelper helper;
	private final ProgressDialog dialog;
	private final int productCode;
	private final int amount;
	private final String cardNum;
	private final String roleId;

	LanreVanInitHandler(LanreVanHelper helper, ProgressDialog dialog, int productCode, int amount, String cardNum,
			String roleId) {
		this.helper = helper;
		this.dialog = dialog;
		this.productCode = productCode;
		this.amount = amount;
		this.cardNum = cardNum;
		this.roleId = roleId;
	}

	@Override
	public void initComplete(String code, String desc) {
		// The dialog shown by initAndPay is closed first, so it is gone in both the success and
		// the failure branch.
		dialog.cancel();
		if (code.equals("200")) {
			helper.generateOrder(productCode, amount, cardNum, roleId);
		} else {
			Toast.makeText(helper.activity, ResourceUtil.getString(helper.activity, "pay_error"), Toast.LENGTH_SHORT).show();
		}
	}

}
