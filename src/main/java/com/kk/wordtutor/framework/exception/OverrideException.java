/*
 * Unchecked exception that says a method must be overridden. The two-name constructors build "Must
 * override <method> in <class>".
 */
package com.kk.wordtutor.framework.exception;

public class OverrideException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public OverrideException() {
	}

	public OverrideException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public OverrideException(String notOverriderMethodName,
							 String notOverrideInThisClassName) {
		super("Must override " + notOverriderMethodName + " in "
				+ notOverrideInThisClassName);
	}

	public OverrideException(Throwable throwable) {
		super(throwable);
	}

	public OverrideException(String detailMessage) {
		super(detailMessage);
	}

	/**
	 * Gets the class name from clazz.getSimpleName(), so clazz must not be null. For com.x.Foo,
	 * the name used is "Foo".
	 */
	public OverrideException(String methodName, Class clazz) {
		this(methodName, clazz.getSimpleName());
	}
}
