// Stand-in for the xUtils library entry (org.xutils): keeps the application it is given.
package org.xutils;

import android.app.Application;

public class x {
	private static Application app;

	public static class Ext {
		public static void init(Application application) {
			app = application;
		}
	}
}
