package com.selravik.tools.pamtool.controller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.FileAppender;

/**
 * Builds the loggers that write the monitor values to a CSV file
 */
public class LogbackConfigurator {

	/**
	 * Creates a logger whose lines go to the given file as they are
	 * @param filePath the file to write
	 * @return the logger
	 */
	public static Logger createLoggerFor(String filePath) {
		LoggerContext context = (LoggerContext) LoggerFactory.getILoggerFactory();

		PatternLayoutEncoder encoder = new PatternLayoutEncoder();
		encoder.setContext(context);
		// Only the message and a newline, so each logged line is a bare CSV row.
		encoder.setPattern("%msg%n");
		encoder.start();

		FileAppender<ILoggingEvent> appender = new FileAppender<ILoggingEvent>();
		appender.setContext(context);
		appender.setFile(filePath);
		appender.setEncoder(encoder);
		appender.start();

		// The logger is named after the file path, so a second call for the same path gets the
		// same logger. Detaching first stops the earlier appender, so rows are not written twice.
		ch.qos.logback.classic.Logger logger = context.getLogger(filePath);
		logger.detachAndStopAllAppenders();
		logger.addAppender(appender);
		logger.setLevel(ch.qos.logback.classic.Level.INFO);
		// Not additive: rows go only to this file, not to the root logger's appenders.
		logger.setAdditive(false);
		return logger;
	}
}
