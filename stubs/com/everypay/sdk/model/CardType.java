package com.everypay.sdk.model;

/**
 * Stand-in for the EveryPay SDK's card type (not served): the brand the number's first digits
 * name. The stand-in ships no brand icons, so every type's icon id is -1 (none).
 */
public enum CardType {
    VISA,
    MASTERCARD,
    UNKNOWN;

    public int getIconId() {
        return -1;
    }

    static CardType of(String digits) {
        if (digits.startsWith("4")) {
            return VISA;
        }
        if (digits.length() >= 2) {
            int two = Integer.parseInt(digits.substring(0, 2));
            if (two >= 51 && two <= 55) {
                return MASTERCARD;
            }
        }
        if (digits.length() >= 4) {
            int four = Integer.parseInt(digits.substring(0, 4));
            if (four >= 2221 && four <= 2720) {
                return MASTERCARD;
            }
        }
        return UNKNOWN;
    }
}
