/*
 * Initializes the library layer first, then the app initializer with the application context.
 */
package com.evtevel.extend;

import android.app.Application;

import com.zallarix.lib.init.LibInitializer;

public class ApplicationInitHelper {

	public static void init(Application application) {
		LibInitializer.getInstance().init(application);
		AppInit.getInstance().init(application.getApplicationContext());
	}
}
