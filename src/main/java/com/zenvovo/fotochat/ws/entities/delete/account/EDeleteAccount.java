package com.zenvovo.fotochat.ws.entities.delete.account;

import com.zenvovo.fotochat.ws.entities.RBase;

/**
 * Answer of delete (the account). No fields of its own: only the inherited error is read.
 */
public class EDeleteAccount extends RBase {
}
