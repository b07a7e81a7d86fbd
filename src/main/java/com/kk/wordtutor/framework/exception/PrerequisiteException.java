/*
 * Unchecked exception that says a required method was not called first. The two-name constructors
 * build "Must first call <method> in <method>".
 */
package com.kk.wordtutor.framework.exception;

public class PrerequisiteException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public PrerequisiteException() {
	}

	public PrerequisiteException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public PrerequisiteException(String notCallBeforeMethodName,
			String notCallBeforeThisMethodName) {
		super("Must first call " + notCallBeforeMethodName + " in "
				+ notCallBeforeThisMethodName);
	}

	public PrerequisiteException(Throwable throwable) {
		super(throwable);
	}

	public PrerequisiteException(String detailMessage) {
		super(detailMessage);
	}
	
	/**
	 * Takes the second name from the class's simple name, giving for example "Must first call init
	 * in Foo". clazz must not be null.
	 */
	public PrerequisiteException(String methodName, Class clazz) {
		this(methodName, clazz.getSimpleName());
	}
}
