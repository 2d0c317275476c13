package com.lanrevan.data;

/**
 * Marker interface with no methods; pollPayment takes a Billing through it.
 */
public interface BillingApi {
}
