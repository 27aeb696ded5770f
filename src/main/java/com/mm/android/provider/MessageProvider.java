package com.mm.android.provider;

/**
 * The message module's services.
 */
public class MessageProvider {
}
