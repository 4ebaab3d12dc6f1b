package com.evdetix.targeted;

import android.app.Application;

/**
 * Application hooks of the Huawei variant; it has nothing to do at start.
 */
public class GameApplicationEventHandler {
	private Application application;

	public GameApplicationEventHandler(Application application) {
		this.application = application;
	}

	public void onCreate() {
	}
}
