/*
 * Stand-in for the SMS verification SDK (a sign-in service). getVerificationCode makes a 4-digit
 * code for the number, logs it (tag "SMSSDK") instead of sending an SMS, keeps it (getLastCode)
 * and reports EVENT_GET_VERIFICATION_CODE / RESULT_COMPLETE. submitVerificationCode reports
 * RESULT_COMPLETE only for the code last issued to that number, else RESULT_ERROR with a
 * Throwable whose message is a JSON text with a "detail" field. Handlers are called directly,
 * on the caller's thread.
 */
package cn.smssdk;

import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMSSDK {

    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;

    private static final List<EventHandler> handlers = new CopyOnWriteArrayList<>();
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static final Random random = new Random();

    public static void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static void unregisterEventHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    public static void getVerificationCode(String country, String phone) {
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(phone, code);
        Log.i("SMSSDK", "verification code for +" + country + " " + phone + ": " + code);
        report(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, null);
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        if (code != null && code.equals(codes.get(phone))) {
            report(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, null);
        } else {
            report(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR,
                    new Throwable("{\"detail\":\"验证码错误\"}"));
        }
    }

    /** The code last issued to the number (what its owner reads in the SMS), or null. */
    public static String getLastCode(String phone) {
        return codes.get(phone);
    }

    private static void report(int event, int result, Object data) {
        for (EventHandler handler : handlers) {
            handler.afterEvent(event, result, data);
        }
    }
}
