package com.calvimex.takeout.model.resp;

/**
 * Stripe ephemeral key of /api/logins/pay_key; its raw JSON is handed on to Stripe, no field
 * is read.
 */
public class StripeKeyResp {
}
