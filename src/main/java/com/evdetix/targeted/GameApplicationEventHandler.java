/*
 * Keeps no reference to the application; both hooks are empty, so calling them has no effect.
 */
package com.evdetix.targeted;

import android.app.Application;

/**
 * Application hooks of the Huawei variant; it has nothing to do at start.
 */
public class GameApplicationEventHandler {
	public GameApplicationEventHandler(Application application) {
	}

	public void onCreate() {
	}
}
