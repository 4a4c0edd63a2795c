/*
 * Wraps the failure of a virt while handling one request.
 */
package com.welvitro.servicev.core.model;

public class VirtDispatchException extends Exception {

	public VirtDispatchException( Throwable cause ) {
		super( cause );
	}
}
