import java.io.File;
import java.net.URL;

import flashgateway.log.Logger;
import flex.bootstrap.BootstrapClassLoader;
import flex.services.logging.FlexGatewayLogger;

/**
 * Does the gateway's part: creates the bootstrap class loader over the project's classes, creates
 * the logger, sets the configured level and logs one message of each kind.
 */
public class GatewayLogging
{
	public static void main(String[] args) throws Exception
	{
		// Created only for its side effect: the constructor makes this loader the one in use, so
		// no reference is kept.
		new BootstrapClassLoader(new URL[] { new File("target/classes").toURI().toURL() });

		Logger logger = new FlexGatewayLogger();
		// The first argument, when given, is the numeric level; a non-number throws
		// NumberFormatException.
		logger.setLevel(args.length > 0 ? Integer.parseInt(args[0]) : Logger.LOG_LEVEL_INFO);
		logger.logDebug("debug message");
		logger.logInfo("gateway started");
		logger.logWarning("no services configured");
		logger.logError("request failed", new Exception("connection refused"));
	}
}
