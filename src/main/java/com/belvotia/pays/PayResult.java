/*
 * Splits the raw result on ';' and keeps only the resultStatus value; any other part is ignored,
 * and a null input leaves the status null.
 */
package com.belvotia.pays;

/**
 * 支付宝返回结果 resultStatus={..};result={..};memo={..}
 */
public class PayResult {
    private String resultStatus;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus")) {
                resultStatus = getValue(part, "resultStatus");
            }
        }
    }

    /**
     * Returns the text between "key={" and the last '}', or null when the prefix or the closing
     * brace is missing; e.g. "resultStatus={42}" gives "42".
     */
    private String getValue(String content, String key) {
        String prefix = key + "={";
        int end = content.lastIndexOf("}");
        if (!content.startsWith(prefix) || end < prefix.length()) {
            return null;
        }
        return content.substring(prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
