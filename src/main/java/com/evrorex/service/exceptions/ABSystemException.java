/*
 * Checked exception that carries the failing cause, such as a feed's IOException.
 */
package com.evrorex.service.exceptions;

public class ABSystemException extends Exception
{
	public ABSystemException(Throwable cause)
	{
		super(cause);
	}
}
