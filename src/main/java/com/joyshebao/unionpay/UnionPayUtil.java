package com.joyshebao.unionpay;

import android.app.Activity;

import com.unionpay.UPPayAssistEx;

/**
 * 银联支付
 */
public class UnionPayUtil {
    // 以 tn 和 mode（"00" 正式环境）启动银联支付，结果回到 activity 的 onActivityResult
    public static void requestPay(Activity activity, String tn, String mode) {
        UPPayAssistEx.startPay(activity, null, null, tn, mode);
    }
}
