// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logs through java.util.logging, one logger per class name.
 */
public class LogFactory {

	public static Log getLog(Class<?> clazz) {
		return getLog(clazz.getName());
	}

	public static Log getLog(String name) {
		return new JulLog(Logger.getLogger(name));
	}

	private static final class JulLog implements Log {

		private final Logger logger;

		JulLog(Logger logger) {
			this.logger = logger;
		}

		@Override
		public boolean isDebugEnabled() {
			return logger.isLoggable(Level.FINE);
		}

		@Override
		public void debug(String msg) {
			logger.fine(msg);
		}

		@Override
		public void info(String msg) {
			logger.info(msg);
		}

		@Override
		public void warn(String msg) {
			logger.warning(msg);
		}

		@Override
		public void warn(String msg, Throwable t) {
			logger.log(Level.WARNING, msg, t);
		}

		@Override
		public void error(String msg) {
			logger.severe(msg);
		}

		@Override
		public void error(String msg, Throwable t) {
			logger.log(Level.SEVERE, msg, t);
		}

		@Override
		public void error(Throwable t) {
			logger.log(Level.SEVERE, String.valueOf(t), t);
		}

		@Override
		public void error(String format, Object... args) {
			logger.severe(format(format, args));
		}
	}

	private static String format(String format, Object... args) {
		StringBuilder sb = new StringBuilder();
		int from = 0;
		int i = 0;
		if (format != null) {
			int at;
			while (args != null && i < args.length && (at = format.indexOf("{}", from)) >= 0) {
				sb.append(format, from, at).append(args[i++]);
				from = at + 2;
			}
			sb.append(format.substring(from));
		}
		while (args != null && i < args.length) {
			sb.append(' ').append(args[i++]);
		}
		return sb.toString();
	}
}
