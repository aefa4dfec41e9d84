/*
 * Holds a class-named java.util.logging logger created in a static block; init does nothing.
 */
package unnamed;

import java.util.logging.Logger;

import one.signum.app.about.AboutViewException;

public class LoggerHolder {

	private static Logger logger;
	static {
		try {
			logger = Logger.getLogger(LoggerHolder.class.getName());
		} catch (AboutViewException e) {
		}

	}

	public void init() {
	}
}
