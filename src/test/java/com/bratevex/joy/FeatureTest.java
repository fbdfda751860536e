/*
 * Tests page-facing features on a started SDK_WebApp. Each feature is called through TestApp.exec
 * with a feature name, an action and a JSON argument array, and the test checks either the
 * returned JSON text or the last script sent back to the page. Those scripts name the callback id,
 * a status number (1 for success and 2 for failure in the cases here), an escaped message and a
 * trailing flag.
 */
package com.bratevex.joy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bratevex.sdk.utils.AuthResult;
import com.unionpay.uppay.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FeatureTest {
    @Test
    public void alipayLoginAnswersOnMainThread() throws Exception {
        SDK_WebApp activity = TestApp.start();
        TestApp.exec(activity, "AlipayLogin", "requestAlipayLogin", "[\"pay\",\"app_id=1\"]");
        // Polls at most 500 times with 10 ms sleeps, about five seconds. The answer comes from
        // elsewhere and reaches the page only when the main looper runs.
        for (int i = 0; i < 500 && TestApp.lastJs(activity) == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Callback id pay with status 2 and a JSON message whose code is 6001.
        assertEquals("window.__bridgeCallback&&window.__bridgeCallback(\"pay\",2,"
                + "\"{\\\"code\\\":\\\"6001\\\",\\\"message\\\":\\\"用户取消\\\"}\",false)", TestApp.lastJs(activity));
    }

    @Test
    public void authResultReadsCodesFromResult() {
        Map<String, String> raw = new HashMap<>();
        raw.put("resultStatus", "9000");
        // With removeBrackets true the quotes are stripped: auth_code gives A1 and result_code
        // gives 200, while success is ignored.
        raw.put("result", "success=\"true\"&auth_code=\"A1\"&result_code=\"200\"");
        AuthResult result = new AuthResult(raw, true);
        assertEquals("A1", result.getAuthCode());
        assertEquals("200", result.getResultCode());
        // The same map is reused; the empty result stops parsing before the codes, but status and
        // memo are still read.
        raw.put("resultStatus", "4000");
        raw.put("result", "");
        raw.put("memo", "系统异常");
        result = new AuthResult(raw, true);
        assertEquals("4000", result.getResultStatus());
        assertEquals("系统异常", result.getMemo());
        assertNull(result.getAuthCode());
    }

    @Test
    public void alipayAppIdFromManifestElseNull() throws Exception {
        SDK_WebApp activity = TestApp.start();
        assertEquals("{\"description\":\"支付宝\",\"id\":\"alipay\",\"appid\":\"2021000000000000\"}",
                TestApp.exec(activity, "AlipayLogin", "getAlipayAppId", "[]"));
        // Removing the meta-data key from the shadow package makes the action return JSON null.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.bratevex.joy").applicationInfo.metaData.remove("alipay_app_id");
        assertEquals("null", TestApp.exec(activity, "AlipayLogin", "getAlipayAppId", "[]"));
    }

    @Test
    public void unionPayStartsPaymentAndAnswersWithItsResult() throws Exception {
        SDK_WebApp activity = TestApp.start();
        // An empty tn starts no payment screen.
        TestApp.exec(activity, "UnionPay", "requestUnionPay", "[\"up\",\"\"]");
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // A real tn opens PayActivity with that tn and mode 00.
        TestApp.exec(activity, "UnionPay", "requestUnionPay", "[\"up\",\"TN42\"]");
        ShadowActivity.IntentForResult pay = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PayActivity.class.getName(), pay.intent.getComponent().getClassName());
        assertEquals("TN42", pay.intent.getStringExtra("tn"));
        assertEquals("00", pay.intent.getStringExtra("mode"));
        // The pay_result extra comes back to callback up with status 1.
        shadowOf(activity).receiveResult(pay.intent, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        assertTrue(TestApp.lastJs(activity).contains("(\"up\",1,\"success\","));
    }

    @Test
    public void miniProgramRequestGoesToWeChat() throws Exception {
        SDK_WebApp activity = TestApp.start();
        // Without userName only the warning is logged, as the first LaunchMiniPro line.
        TestApp.exec(activity, "LaunchMiniPro", "launchMiniPro", "[\"mp\",\"{\\\"path\\\":\\\"pages/a\\\"}\"]");
        assertEquals("no mini program in {\"path\":\"pages/a\"}", TestApp.log("LaunchMiniPro").get(0));
        // The SDK's second log line shows sendReq was reached, and its false return is logged as
        // refused.
        TestApp.exec(activity, "LaunchMiniPro", "launchMiniPro", "[\"mp\",\"{\\\"userName\\\":\\\"gh_1\\\",\\\"path\\\":\\\"pages/a\\\"}\"]");
        assertTrue(TestApp.log("MicroMsg.SDK.WXApiImplV10").get(1).startsWith("sendReq"));
        assertTrue(TestApp.log("LaunchMiniPro").contains("launch gh_1 path=pages/a: refused"));
    }

    @Test
    public void webViewModeAnswersTestOnly() throws Exception {
        SDK_WebApp activity = TestApp.start();
        // The test action returns a JSON string, while any other action returns null.
        assertEquals("\"xxxxxxxxxx\"", TestApp.exec(activity, "WebViewMode", "test", "[]"));
        assertNull(TestApp.exec(activity, "WebViewMode", "other", "[]"));
    }
}
