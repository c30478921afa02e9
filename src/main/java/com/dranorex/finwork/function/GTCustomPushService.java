package com.dranorex.finwork.function;

import com.igexin.sdk.PushService;

/**
 * The app's own push service: the push SDK runs its connection in this service, which the app
 * registers in its manifest and hands to PushManager.initialize.
 */
public class GTCustomPushService extends PushService {
}
