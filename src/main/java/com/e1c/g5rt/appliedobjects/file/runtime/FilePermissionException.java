package com.e1c.g5rt.appliedobjects.file.runtime;

/**
 * A SecurityException met while touching a file, reported with the localized access-denied
 * message.
 */
public final class FilePermissionException extends RuntimeException
{
	FilePermissionException(String fileName, SecurityException cause)
	{
		super(IMessagesList.Messages.access_denied(fileName), cause);
	}
}
