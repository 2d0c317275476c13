/*
 * Plain data holders for the ad store, plus JSON conversion for one kind of ad message.
 * AdMessage.parse reads a JSON object with a title, admin status, policy id and a content array of
 * items. AdMessage.toJson writes the same keys back, so text produced by toJson can be parsed
 * again. The other nested classes and the list fields on AdData only hold values; no code in this
 * file fills or reads them.
 */
package com.lanrevan.sdk.store;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdData {
    public static final int TYPE_PUSH = 1;
    public static final int TYPE_APK_WALL = 2;
    public static final int TYPE_INTERSTITIAL = 3;
    public static final int TYPE_DOWNLOAD = 4;
    public static final int TYPE_PRESENT = 5;

    /**
     * These raw List fields accept any element type, so readers must cast each element themselves.
     */
    public List downloadAds = new ArrayList();
    public List interstitialAds = new ArrayList();
    public List pushApks = new ArrayList();
    public List apkWalls = new ArrayList();
    public List apkStatics = new ArrayList();
    public List appRecords = new ArrayList();
    public int pushCount;
    public int wallCount;
    public int interstitialCount;
    public int downloadCount;

    public static class AdMessage {
        public String title;
        public int adminStatus;
        public long policyId;
        public List items = new ArrayList();

        public static AdMessage parse(String message) {
            // Null or empty text yields null before any JSON work is attempted.
            if ((message == null) || (message.length() == 0)) {
                return null;
            }

            AdMessage adMessage = null;
            // Any missing key, wrong value type or malformed JSON lands in the catch, which
            // discards the partly built message, so one bad item rejects the whole message.
            try {
                adMessage = new AdMessage();

                JSONObject json = new JSONObject(message);
                adMessage.title = json.getString("title");
                adMessage.adminStatus = json.getInt("admin_status");
                adMessage.policyId = json.getLong("msg_policy_id");

                JSONArray jsonItems = json.getJSONArray("content");
                // Items keep the order of the content array.
                for (int i = 0; i < jsonItems.length(); i++) {
                    AdMessageItem item = new AdMessageItem();

                    JSONObject jsonItem = jsonItems.getJSONObject(i);
                    item.historyId = jsonItem.getLong("history_id");
                    item.title = jsonItem.getString("title");
                    item.content = jsonItem.getString("content");
                    item.apkDetail = jsonItem.getString("apk_detail");
                    item.link = jsonItem.getString("link");
                    // apksize is read as a double, so both integer and fractional sizes in the
                    // JSON are accepted.
                    item.apkSize = jsonItem.getDouble("apksize");
                    item.imgLink = jsonItem.getString("img_link");

                    adMessage.items.add(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
                adMessage = null;
            }

            return adMessage;
        }

        public static String toJson(AdMessage message) {
            String messageText = null;
            if (message == null) {
                return null;
            }

            try {
                // A message with no items produces null rather than a JSON object, even if title
                // and policy id are set, so such a message cannot be written out and read back.
                if (message.items.size() > 0) {
                    JSONArray jsonItems = new JSONArray();
                    for (int i = 0; i < message.items.size(); i++) {
                        AdData.AdMessage.AdMessageItem item = (AdMessage.AdMessageItem)message.items.get(i);
                        JSONObject jsonItem = new JSONObject();

                        // These keys match the ones parse reads, so parse(toJson(m)) rebuilds the
                        // same fields; reserved is not written and comes back null.
                        jsonItem.put("history_id", item.historyId);
                        jsonItem.put("title", item.title);
                        jsonItem.put("content", item.content);
                        jsonItem.put("apk_detail", item.apkDetail);
                        jsonItem.put("link", item.link);
                        jsonItem.put("apksize", item.apkSize);
                        jsonItem.put("img_link", item.imgLink);

                        jsonItems.put(jsonItem);
                    }

                    JSONObject jsonMessage = new JSONObject();
                    jsonMessage.put("title", message.title);
                    jsonMessage.put("admin_status", message.adminStatus);
                    jsonMessage.put("msg_policy_id", message.policyId);
                    jsonMessage.put("content", jsonItems);
                    messageText = jsonMessage.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
                messageText = null;
            }

            return messageText;
        }

        /**
         * One entry of the content array. Every field except reserved is read by parse and written
         * by toJson.
         */
        public static class AdMessageItem {
            public long historyId;
            public String title;
            public String content;
            public String apkDetail;
            public String link;
            public double apkSize;
            public String imgLink;
            public String reserved;
        }
    }

    public static class ApkInfo {
        public int rowId;
        public String packageName;
        public String apkLink;
        public String apkPath;
        public long historyId;
        public double apkSize;
        public int opens;
        public long policyId;
        public int versionCode;
        public String versionName;
    }

    public static class PresentAgainAd {
        public int adType;
        public String title;
        public String content;
        public String apkLink;
        public String imageLink;
        public int historyId;
        public int apkSize;
        public int showType;
        public int installType;
        public int policyId;
        public long insertTime;
        public String apkPath;
        public String packageName;
        public String packageLabel;
        public int adminStatus;
    }

    public static class InterstitialAd {
        public int adType;
        public String title;
        public String content;
        public String apkLink;
        public String imageLink;
        public int historyId;
        public int apkSize;
        public int showType;
        public int installType;
        public long policyId;
        public int adminStatus;
        public String apkPath;
    }

    /**
     * Groups AdPolicyEntry objects under one policy id with its ad, show and install types;
     * entries is a raw list.
     */
    public static class AdPolicyRecord {
        public List entries = new ArrayList();
        public long policyId;
        public int adType;
        public int showType;
        public int installType;

        public static class AdPolicyEntry {
            public int historyId;
            public String packageName;
            public int pushPolicy;
            public String apkLink;
            public String apkPath;
        }
    }

    /**
     * Its fields match the download_ad columns that AdDatabaseManager.getLastDownloadAd copies
     * into it one by one.
     */
    public static class DownloadAd {
        public String packageName;
        public String apkLink;
        public int historyId;
        public int apkSize;
        public String apkPath;
        public int adminStatus;
        public long policyId;
    }
}
