package com.everypay.sdk.model;

/**
 * Stand-in for the EveryPay SDK's CardError (not served): what is wrong with a card's fields.
 */
public class CardError extends Exception {
    public CardError(String message) {
        super(message);
    }
}
