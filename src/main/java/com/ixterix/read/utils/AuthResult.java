/*
 * Reads the three values out of the result map once, in the constructor, and pulls result_code out
 * of result so callers need not parse it.
 */
package com.ixterix.read.utils;

import java.util.Map;

/**
 * The result map of an Alipay authorization: resultStatus, memo and result, whose
 * "&amp;"-separated pairs hold result_code.
 */
public class AuthResult {

    private String resultStatus;
    private String result;
    private String memo;
    private String resultCode;

    /**
     * @param removeBrackets whether the values in result are wrapped in quotes to strip
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
        // Without result there is nothing to split, and resultCode stays null.
        if (result == null) {
            return;
        }
        // If result_code appears twice, the later pair wins; if it never appears, resultCode stays
        // null. For example, the pair result_code="200" with removeBrackets true gives 200.
        for (String pair : result.split("&")) {
            if (pair.startsWith("result_code=")) {
                resultCode = pair.substring("result_code=".length());
                if (removeBrackets) {
                    resultCode = resultCode.replace("\"", "");
                }
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    @Override
    public String toString() {
        return "authResult={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
