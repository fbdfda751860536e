/*
 * Parses a result map into its status, memo and the auth_code and result_code values carried in
 * the ampersand-separated result text. All parsing happens in the constructor and the getters only
 * read fields. Any value whose key is missing stays null, and a null map leaves every field null.
 */
package com.bratevex.sdk.utils;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝授权结果：resultStatus、memo，以及 result（key=value&...）中的 auth_code、result_code
 */
public class AuthResult {
    private String resultStatus;
    private String result;
    private String memo;
    private String resultCode;
    private String authCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
        // An empty result still keeps the status and memo read above, but both codes stay null.
        if (TextUtils.isEmpty(result)) {
            return;
        }
        // Pairs without '=' are skipped. The value is everything after the first '=', so a=b=c
        // gives key a and value b=c. A repeated key overwrites the earlier value, and other keys
        // such as success are ignored.
        for (String pair : result.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String value = pair.substring(eq + 1);
            if (removeBrackets) {
                value = removeBrackets(value);
            }
            String key = pair.substring(0, eq);
            if ("auth_code".equals(key)) {
                authCode = value;
            } else if ("result_code".equals(key)) {
                resultCode = value;
            }
        }
    }

    // 去掉包住值的引号或大括号
    private static String removeBrackets(String value) {
        // E.g. "A1" in quotes becomes A1 and {x} becomes x. A lone quote character is kept,
        // because the length must be at least 2.
        if (value.length() >= 2 && (value.startsWith("\"") && value.endsWith("\"") || value.startsWith("{") && value.endsWith("}"))) {
            return value.substring(1, value.length() - 1);
        }
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
