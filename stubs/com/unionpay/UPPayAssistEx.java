// Stand-in for UnionPay's payment control (billing no registry here serves): it starts the payment
// screen for a result, which answers with the extra pay_result; it pays nothing.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {
    public static final int REQUEST_CODE = 10;

    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        Log.i("UPPayAssistEx", "startPay tn=" + orderInfo + " mode=" + mode);
        ((Activity) context).startActivityForResult(new Intent(context, PayActivity.class)
                .putExtra("tn", orderInfo).putExtra("mode", mode), REQUEST_CODE);
        return 0;
    }
}
