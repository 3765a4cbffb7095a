package com.dormevio.zhiyue.android.service;

/**
 * The binder PushService hands to the apps that bind to it; the interface has no calls.
 */
public class BindAppPackages extends IArticleNotifyService.Stub {
}
