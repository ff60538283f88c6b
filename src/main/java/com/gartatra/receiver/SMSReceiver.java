/*
 * Declares an SMS broadcast receiver whose onReceive does nothing. The static helper turns the
 * "pdus" extra of a received-SMS intent into SmsMessage objects, one per PDU in the same order.
 */
package com.gartatra.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;

public class SMSReceiver extends BroadcastReceiver {

    public static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";
    String smsContent;

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public static SmsMessage[] getMessagesFromIntent(Intent intent) {
        Object messages[] = (Object[]) intent.getExtras().get("pdus");
        SmsMessage mSmsMessage[] = new SmsMessage[messages.length];

        // Each raw PDU byte array is decoded separately, so a long text sent in parts yields
        // several entries.
        for (int n = 0; n < messages.length; n++)
            mSmsMessage[n] = SmsMessage.createFromPdu((byte[]) messages[n]);
        return mSmsMessage;
    }

}
