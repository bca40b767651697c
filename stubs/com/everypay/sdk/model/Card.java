package com.everypay.sdk.model;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Stand-in for the EveryPay SDK's Card (not served): the card fields typed into the form, set by
 * name (setName, setNumber, setCVC, setExpMonth, setExpYear) through Reflect.setString. It only
 * checks them; nothing is ever charged.
 */
public class Card {
    private String name;
    private String number;
    private String cvc;
    private String expMonth;
    private String expYear;

    public Card() {
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setCVC(String cvc) {
        this.cvc = cvc;
    }

    public void setExpMonth(String expMonth) {
        this.expMonth = expMonth;
    }

    public void setExpYear(String expYear) {
        this.expYear = expYear;
    }

    /**
     * Spaces and dashes in the number are ignored.
     */
    @NonNull
    public CardType getType() {
        return CardType.of(digits());
    }

    /**
     * Holder name, a number of 12 to 19 digits that passes the Luhn check, a month from 1 to 12, a
     * year, and a CVC of 3 or 4 digits; the first missing or wrong one is reported.
     */
    public void validateCard(Context context) throws CardError {
        if (isBlank(name)) {
            throw new CardError("Please enter the card holder's name");
        }
        String digits = digits();
        if (!digits.matches("\\d{12,19}") || !passesLuhn(digits)) {
            throw new CardError("Please check the card number");
        }
        if (isBlank(expMonth) || !expMonth.trim().matches("\\d{1,2}")
                || Integer.parseInt(expMonth.trim()) < 1 || Integer.parseInt(expMonth.trim()) > 12) {
            throw new CardError("Please choose the expiry month");
        }
        if (isBlank(expYear) || !expYear.trim().matches("\\d{2,4}")) {
            throw new CardError("Please choose the expiry year");
        }
        if (isBlank(cvc) || !cvc.trim().matches("\\d{3,4}")) {
            throw new CardError("Please check the CVC");
        }
    }

    private String digits() {
        return number == null ? "" : number.replaceAll("[\\s-]", "");
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * From the right, every second digit is doubled (less 9 above 9); the sum must end in 0.
     */
    private static boolean passesLuhn(String digits) {
        int sum = 0;
        boolean doubled = false;
        for (int i = digits.length() - 1; i >= 0; i--) {
            int digit = digits.charAt(i) - '0';
            if (doubled) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
            doubled = !doubled;
        }
        return sum % 10 == 0;
    }
}
