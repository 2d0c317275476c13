package com.lanrevan.pay;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class ClientHelper {
    private static final Random random = new Random();

    /**
     * @return a new id of 20 digits: the time and a random part
     */
    public static String generateTid() {
        // 14 digits of local time plus 6 zero-padded random digits; 42 becomes "000042". Two ids
        // made in the same second collide one time in a million.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date())
                + String.format(Locale.US, "%06d", random.nextInt(1000000));
    }

    /**
     * @return the text of the SMS that makes the server learn this phone's number
     */
    public static String getExploreContent() {
        // String concatenation writes a null product id or IMSI as "null".
        return "MSISDN " + Client.getProductId() + " " + Client.m_iIMSI;
    }
}
