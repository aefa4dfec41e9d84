package unnamed;

import java.util.logging.Logger;

/**
 * Holds one class-wide Logger, created when the class loads.
 */
public class LoggerHolder {

	private static Logger logger;
	static {
		try {
			logger = Logger.getLogger(LoggerHolder.class.getName());
		} catch (ServerException e) {
		}

	}

	public void init() {
	}
}
