/*
 * Push registration reply carrying only the inherited error and connected fields.
 */
package com.zenvovo.fotochat.ws.entities.gcm;

import com.zenvovo.fotochat.ws.entities.RBase;

public class EGcmRegistrationResponse extends RBase {
}
