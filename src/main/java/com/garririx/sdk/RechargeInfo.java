/*
 * Holds one purchase order parsed from a JSON string; parse fills the fields in a fixed order and
 * returns the object even when parsing fails.
 */
package com.garririx.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeInfo {
	public String productName;
	public String productId;
	public String orderId;
	public int curNum;
	public int buyNum;
	public int presentNum;
	public double price;
	public int serverId;
	public String serverName;
	public String playerId;
	public int playerLevel;
	public String playerName;
	public int vipLevel;
	public String notifyUrl;
	public String extData;
	public boolean monthCard = false;
	public String time;
	
	public static RechargeInfo parse(String message) {
		MQUtils.dumpD("recharge: " + message);
		
		RechargeInfo ri = new RechargeInfo();
		try {
			// A missing or wrongly typed required key stops parsing at that point: earlier fields
			// keep their values and later ones stay at their defaults (null, 0 or 0.0).
			JSONObject jsonObj = new JSONObject(message);
			ri.productName = jsonObj.getString("ProductName");
			ri.productId = jsonObj.getString("ProductID");
			ri.orderId = jsonObj.getString("OrderID");
			ri.curNum = jsonObj.getInt("CurNum");
			ri.buyNum = jsonObj.getInt("BuyNum");
			ri.presentNum = jsonObj.getInt("PresentNum");
			ri.price = jsonObj.getDouble("Price");
			ri.serverId = jsonObj.getInt("ServerID");
			ri.serverName = jsonObj.getString("ServerName");
			ri.playerId = jsonObj.getString("PlayerID");
			ri.playerLevel = jsonObj.getInt("PlayerLevel");
			ri.playerName = jsonObj.getString("PlayerName");
			ri.vipLevel = jsonObj.getInt("PlayerVipLevel");
			ri.notifyUrl = jsonObj.getString("NotifyUrl");
			ri.extData = jsonObj.getString("ExtData");
			// Optional keys: "MothCard" equal to 1 sets monthCard, while any other value or its
			// absence leaves it false; "Time" stays null when absent.
			if (jsonObj.has("MothCard")) {
				ri.monthCard = jsonObj.getInt("MothCard") == 1;
			}
			if (jsonObj.has("Time")) {
				ri.time = jsonObj.getString("Time");
			}
		} catch (JSONException e) {
			// The exception text is shown and the partly filled object is still returned, so
			// callers must check the fields themselves.
			IBase.getInstance().getMQUtils().showMessage(e.toString());
			e.printStackTrace();
		}
		return ri;
	}
}
