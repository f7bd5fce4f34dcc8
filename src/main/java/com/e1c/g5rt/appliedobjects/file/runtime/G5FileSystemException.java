/*
 * Wraps a java.nio FileSystemException and turns its JDK subtype into a localized message naming
 * the file involved. The constructors are package-private, so only this package creates it. The
 * two-name form comes from copy and move, where the second name is the target.
 */
package com.e1c.g5rt.appliedobjects.file.runtime;

import java.io.IOException;
import java.nio.file.AccessDeniedException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.DirectoryNotEmptyException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.FileSystemException;
import java.nio.file.NoSuchFileException;
import java.nio.file.NotDirectoryException;
import java.nio.file.NotLinkException;

public final class G5FileSystemException extends RuntimeException
{
	private final String fileName;
	private final String otherFileName;
	/**
	 * Kept in its own field and read by getMessage to pick the message.
	 */
	private final IOException cause;

	G5FileSystemException(String fileName, FileSystemException cause)
	{
		this(fileName, null, cause);
	}

	G5FileSystemException(String fileName, String otherFileName, FileSystemException cause)
	{
		this.fileName = fileName;
		this.otherFileName = otherFileName;
		this.cause = cause;
	}

	/**
	 * Builds the message on each call from the cause's type. The already-exists and not-empty
	 * cases prefer the second name: copying a.txt onto an existing b.txt reports b.txt. Any other
	 * subtype falls back to a common message that includes the cause's localized text.
	 */
	@Override
	public String getMessage()
	{
		if (cause instanceof AccessDeniedException)
		{
			return IMessagesList.Messages.access_denied(fileName);
		}
		else if (cause instanceof FileAlreadyExistsException)
		{
			return IMessagesList.Messages.file_already_exists(otherFileName == null ? fileName : otherFileName);
		}
		else if (cause instanceof DirectoryNotEmptyException)
		{
			return IMessagesList.Messages.directory_is_not_empty(otherFileName == null ? fileName : otherFileName);
		}
		else if (cause instanceof NoSuchFileException)
		{
			return IMessagesList.Messages.no_such_file(fileName);
		}
		else if (cause instanceof NotDirectoryException)
		{
			return IMessagesList.Messages.not_directory(fileName);
		}
		else if (cause instanceof NotLinkException)
		{
			return IMessagesList.Messages.not_link(fileName);
		}
		else if (cause instanceof AtomicMoveNotSupportedException)
		{
			return IMessagesList.Messages.atomic_move_not_supported(fileName);
		}

		return IMessagesList.Messages.common_exception(fileName, cause.getLocalizedMessage());
	}
}
