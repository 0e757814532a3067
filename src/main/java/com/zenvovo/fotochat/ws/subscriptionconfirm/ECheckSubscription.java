package com.zenvovo.fotochat.ws.subscriptionconfirm;

/**
 * The same abo_confirm answer as RP2SSubscription, read when the payment page closes.
 */
public class ECheckSubscription extends RP2SSubscription {
}
