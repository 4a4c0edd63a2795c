/*
 * Checked failure while starting or stopping a virt that keeps its cause.
 */
package com.welvitro.servicev.core.model;

public class SvpException extends Exception {

	public SvpException( String message, Throwable cause ) {
		super( message, cause );
	}
}
