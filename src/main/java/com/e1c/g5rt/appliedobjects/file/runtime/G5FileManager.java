/*
 * Provides the runtime's file operations on G5File values as one stateless singleton: create,
 * copy, move, rename, delete, find, temporary files and directory checks. Most operations first
 * ask the passed IFileSystemPermissionProvider for read or write permission on each path involved,
 * then call java.nio.file and wrap the resulting Path in a new G5File bound to the same provider.
 * Failures are translated in catch order: FileSystemException becomes G5FileSystemException with
 * the file name or names, SecurityException becomes FilePermissionException, and any other
 * IOException becomes G5InputOutputException. Copy and move each choose an IAction up front,
 * either a tree walk with a visitor or a single Files call, and then run it.
 */
package com.e1c.g5rt.appliedobjects.file.runtime;

import com.e1c.annotations.Nonnull;
import com.e1c.annotations.Nullable;
import com.e1c.g5rt.appliedobjects.environment.runtime.IExecutionEnvironmentPermissionProvider;
import com.e1c.g5rt.appliedobjects.file.common.G5FileManagerType;
import com.e1c.g5rt.appliedobjects.file.common.G5FileType;
import com.e1c.g5rt.appliedobjects.file.runtime.visitors.CopyFileVisitor;
import com.e1c.g5rt.appliedobjects.file.runtime.visitors.DeleteFileVisitor;
import com.e1c.g5rt.appliedobjects.file.runtime.visitors.FilterableFileVisitor;
import com.e1c.g5rt.appliedobjects.file.runtime.visitors.MoveFileVisitor;
import com.e1c.g5rt.appliedobjects.stream.runtime.G5InputOutputException;
import com.e1c.g5rt.types.IG5Type;
import com.e1c.g5rt.types.collections.iface.IG5ReadableArray;
import com.e1c.g5rt.types.collections.impl.G5ReadableArray;
import com.e1c.g5rt.types.vals.IG5TypeHolder;

import java.io.File;
import java.io.IOException;
import java.nio.file.CopyOption;
import java.nio.file.DirectoryStream;
import java.nio.file.FileSystemException;
import java.nio.file.FileVisitOption;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.EnumSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class G5FileManager implements IG5TypeHolder
{
	/**
	 * Handed to FilterableFileVisitor in find.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(G5FileManager.class);

	/**
	 * The only instance, because the constructor is private.
	 */
	public static final G5FileManager INSTANCE = new G5FileManager();

	private G5FileManager()
	{
	}

	@Override
	public IG5Type getG5Type()
	{
		return G5FileManagerType.INSTANCE;
	}

	public String getSeparatorSymbol()
	{
		return File.separator;
	}

	/**
	 * Checks write permission, then creates the file and any missing parent directories. An
	 * existing file makes Files.createFile throw FileAlreadyExistsException, which is a
	 * FileSystemException, so it surfaces as G5FileSystemException.
	 */
	public G5File create(
		IFileSystemPermissionProvider permissionProvider,
		@Nonnull G5File target) throws G5FileSystemException, FilePermissionException, G5InputOutputException
	{
		permissionProvider.checkFileSystemWrite(target);
		try
		{
			// Canonicalizing through File.getCanonicalFile removes relative segments, so the
			// parent computed next is a real absolute directory.
			Path fileToCreate = target.getFilePath().toFile().getCanonicalFile().toPath();
			Path parent = fileToCreate.getParent();
			// Files.createDirectories is called only when the parent is missing; otherwise the
			// parent path is used as is.
			Path parentPath = !Files.exists(parent) ? Files.createDirectories(parent) : parent;
			// fileToCreate is absolute, so resolve returns it unchanged and the file is created at
			// the canonical location.
			return new G5File(permissionProvider, Files.createFile(parentPath.resolve(fileToCreate)));
		}
		catch (FileSystemException fse)
		{
			// FileSystemException must be caught before IOException, its superclass; in the
			// reverse order the later block would be unreachable and would not compile.
			throw new G5FileSystemException(target.getName(), fse);
		}
		catch (IOException e)
		{
			throw new G5InputOutputException(e);
		}
		catch (SecurityException se)
		{
			throw new FilePermissionException(target.getName(), se);
		}
	}

	/**
	 * Files.createDirectories also creates missing ancestors and does not fail when the directory
	 * already exists.
	 */
	public G5File createDirectory(
		IFileSystemPermissionProvider permissionProvider,
		@Nonnull G5File target) throws G5FileSystemException, FilePermissionException, G5InputOutputException
	{
		permissionProvider.checkFileSystemWrite(target);
		try
		{
			return new G5File(permissionProvider, Files.createDirectories(target.getFilePath()));
		}
		catch (FileSystemException fse)
		{
			throw new G5FileSystemException(target.getName(), fse);
		}
		catch (SecurityException se)
		{
			throw new FilePermissionException(target.getName(), se);
		}
		catch (IOException e)
		{
			throw new G5InputOutputException(e);
		}
	}

	/**
	 * Needs read permission on the source and write permission on the target.
	 */
	public G5File copy(
		IFileSystemPermissionProvider permissionProvider,
		G5File source,
		G5File target,
		G5CopyFileOptions copyOption)
	{
		permissionProvider.checkFileSystemRead(source);
		permissionProvider.checkFileSystemWrite(target);
		// Runs outside the try block because it translates its own exceptions. For a target that
		// does not exist yet, only its parent is created, and the copy then creates the last
		// element.
		createDirectories(target);
		try
		{
			// With includeChildren, a directory is copied recursively by the visitor, which does
			// not receive the copy options; walkFileTree returns its start path, the source, so
			// that branch returns the target explicitly. Otherwise one Files.copy copies only the
			// entry itself, so a directory arrives empty.
			IAction copier = source.isDirectory() && copyOption.includeChildren()
				? (sourceWithChild, targetWithChild, copyOptions) ->
					{
						Files.walkFileTree(
							sourceWithChild.getFilePath(),
							new CopyFileVisitor(targetWithChild.getFilePath()));
						return targetWithChild.getFilePath();
					}
				: (sourceWithoutChild, targetWithoutChild, copyOptions) ->
					Files.copy(
						sourceWithoutChild.getFilePath(),
						targetWithoutChild.getFilePath(),
						copyOptions);

			// The built options reach Files.copy only in the single-entry branch.
			return new G5File(permissionProvider, copier.doAction(source, target, copyOption.build()));
		}
		catch (FileSystemException fse)
		{
			// Both names are passed so that "already exists" and "not empty" messages can name the
			// target.
			throw new G5FileSystemException(source.getName(), target.getName(), fse);
		}
		catch (SecurityException se)
		{
			throw new FilePermissionException(target.getName(), se);
		}
		catch (IOException e)
		{
			throw new G5InputOutputException(e);
		}
	}

	/**
	 * Unlike copy, it needs write permission on the source as well, since moving removes it.
	 * Exception translation happens in the private move overload.
	 */
	public G5File move(
		IFileSystemPermissionProvider permissionProvider,
		G5File source,
		G5File target,
		G5CopyFileOptions copyOption)
	{
		permissionProvider.checkFileSystemWrite(source);
		permissionProvider.checkFileSystemWrite(target);
		createDirectories(target);
		IAction mover = source.isDirectory() && copyOption.includeChildren()
			? (sourceWithChild, targetWithChild, copyOptions) ->
				{
					Files.walkFileTree(
						sourceWithChild.getFilePath(),
						new MoveFileVisitor(targetWithChild.getFilePath()));
					return targetWithChild.getFilePath();
				} :
			(sourceWithoutChild, targetWithoutChild, copyOptions) ->
				Files.move(
					sourceWithoutChild.getFilePath(),
					targetWithoutChild.getFilePath(),
					copyOptions);

		return move(permissionProvider, source, target, copyOption, mover);
	}

	public G5File rename(IFileSystemPermissionProvider permissionProvider, G5File source, String name)
	{
		permissionProvider.checkFileSystemWrite(source);
		// The new name is resolved against the source's parent, and a name with separators or an
		// absolute one, which would leave that directory, is refused. The action ignores the null
		// options, and a plain Files.move fails if the new name already exists.
		Path parent = source.getFilePath().getParent();
		G5File target = new G5File(permissionProvider, parent.resolve(name));
		if (!parent.equals(target.getFilePath().getParent()))
		{
			throw new IllegalArgumentException(IMessagesList.Messages.illegal_path(name));
		}
		// The target's permission is checked only after the name has passed the parent check.
		permissionProvider.checkFileSystemWrite(target);
		return move(permissionProvider, source, target,
			null, (sourceWithoutChild, targetWithoutChild, copyOptions) ->
				Files.move(sourceWithoutChild.getFilePath(), targetWithoutChild.getFilePath())
		);
	}

	/**
	 * Common shape of the copy and move strategies; it returns the path that the new G5File wraps.
	 * It declares IOException so lambdas can call Files directly while the caller does the
	 * translation.
	 */
	private interface IAction
	{
		Path doAction(G5File source, G5File target, CopyOption... copyOptions)
			throws SecurityException, IOException;
	}

	/**
	 * Walks the tree from the given path. includeChildren is handed to DeleteFileVisitor, which
	 * decides how entries below the root are handled.
	 */
	public void delete(IFileSystemPermissionProvider permissionProvider, G5File path, boolean includeChildren)
	{
		permissionProvider.checkFileSystemWrite(path);
		try
		{
			Files.walkFileTree(path.getFilePath(), new DeleteFileVisitor(includeChildren));
		}
		catch (FileSystemException fse)
		{
			throw new G5FileSystemException(path.getName(), fse);
		}
		catch (SecurityException se)
		{
			throw new FilePermissionException(path.getName(), se);
		}
		catch (IOException e)
		{
			throw new G5InputOutputException(e);
		}
	}

	/**
	 * Walks from the search root without following links, since the option set is empty, and
	 * collects the entries that pass the options' predicate into a readable G5File array.
	 */
	public IG5ReadableArray<G5File> find(
		IFileSystemPermissionProvider permissionProvider,
		G5File path,
		G5FindFileOptions findOptions)
	{
		permissionProvider.checkFileSystemRead(path);
		FilterableFileVisitor filterableFileVisitor = new FilterableFileVisitor(
			permissionProvider,
			findOptions.buildPredicate(path.getFilePath()),
			LOGGER,
			true);
		try
		{
			// A missing root is raised as NoSuchFileException so it takes the same translation
			// path and yields the no_such_file message.
			if (!path.exists())
			{
				throw new NoSuchFileException(path.getPath());
			}
			// Depth 0 visits only the root and depth 1 adds its direct children. The default
			// Integer.MAX_VALUE means no limit, and the root itself is filtered out by the
			// predicate.
			Files.walkFileTree(path.getFilePath(),
				EnumSet.noneOf(FileVisitOption.class),
				findOptions.getDepth(),
				filterableFileVisitor);
			return G5ReadableArray.wrapItems(G5FileType.INSTANCE, filterableFileVisitor.getResult());
		}
		catch (FileSystemException fse)
		{
			throw new G5FileSystemException(path.getName(), fse);
		}
		catch (SecurityException se)
		{
			throw new FilePermissionException(path.getName(), se);
		}
		catch (IOException e)
		{
			throw new G5InputOutputException(e);
		}
	}

	/**
	 * Only the environment permission is checked before reading user.home; the file-system
	 * provider is just attached to the returned G5File.
	 */
	public G5File getUserHomeDirectory(
		IFileSystemPermissionProvider permissionProvider,
		IExecutionEnvironmentPermissionProvider executionEnvironmentPermissionProvider)
	{
		executionEnvironmentPermissionProvider.checkCanGet();
		return new G5File(permissionProvider, System.getProperty("user.home"));
	}

	/**
	 * Returns null, not false, when the path is not a directory. Only the first entry is read, so
	 * the cost does not grow with directory size, and try-with-resources closes the stream.
	 */
	@Nullable
	public Boolean IsEmptyDirectory(IFileSystemPermissionProvider permissionProvider, G5File path)
	{
		permissionProvider.checkFileSystemRead(path);
		if (!path.isDirectory())
		{
			return null;
		}
		try (DirectoryStream<Path> dirStream = Files.newDirectoryStream(path.getFilePath()))
		{
			return !dirStream.iterator().hasNext();
		}
		catch (FileSystemException fse)
		{
			throw new G5FileSystemException(path.getName(), fse);
		}
		catch (SecurityException se)
		{
			throw new FilePermissionException(path.getName(), se);
		}
		catch (IOException e)
		{
			throw new G5InputOutputException(e);
		}
	}

	/**
	 * No permission check is made; the file is created by Files.createTempFile in the default
	 * temporary directory. Failure messages use a fixed name because no path exists yet.
	 */
	public G5File createTempFile(
		IFileSystemPermissionProvider permissionProvider,
		String prefix,
		String suffix)
	{
		try
		{
			return new G5File(permissionProvider, Files.createTempFile(prefix, suffix));
		}
		catch (FileSystemException fse)
		{
			throw new G5FileSystemException("temp_file.tmp", fse);
		}
		catch (SecurityException se)
		{
			throw new FilePermissionException("temp_file.tmp", se);
		}
		catch (IOException e)
		{
			throw new G5InputOutputException(e);
		}
	}

	/**
	 * Like createTempFile, with no permission check and a fixed name in failure messages.
	 */
	public G5File createTempDirectory(IFileSystemPermissionProvider permissionProvider, String prefix)
	{
		try
		{
			return new G5File(permissionProvider, Files.createTempDirectory(prefix));
		}
		catch (FileSystemException fse)
		{
			throw new G5FileSystemException("temp_folder", fse);
		}
		catch (SecurityException se)
		{
			throw new FilePermissionException("temp_folder", se);
		}
		catch (IOException e)
		{
			throw new G5InputOutputException(e);
		}
	}

	/**
	 * For an existing directory the path itself is ensured; for anything else, including a path
	 * that does not exist yet, only its parent is created.
	 */
	private void createDirectories(G5File g5File)
	{
		try
		{
			if (g5File.isDirectory())
			{
				Files.createDirectories(g5File.getFilePath());
			}
			else
			{
				Files.createDirectories(g5File.getFilePath().getParent());
			}
		}
		catch (FileSystemException fse)
		{
			throw new G5FileSystemException(g5File.getName(), fse);
		}
		catch (SecurityException se)
		{
			throw new FilePermissionException(g5File.getName(), se);
		}
		catch (IOException e)
		{
			throw new G5InputOutputException(e);
		}
	}

	private G5File move(
		IFileSystemPermissionProvider permissionProvider,
		G5File source,
		G5File target,
		G5CopyFileOptions copyOption,
		IAction mover)
	{
		try
		{
			// A null copyOption passes a null varargs array, which the rename action never reads.
			return new G5File(permissionProvider,
				mover.doAction(source, target, copyOption == null ? null : copyOption.build()));
		}
		catch (FileSystemException fse)
		{
			throw new G5FileSystemException(source.getName(), target.getName(), fse);
		}
		catch (SecurityException se)
		{
			throw new FilePermissionException(target.getName(), se);
		}
		catch (IOException e)
		{
			throw new G5InputOutputException(e);
		}
	}
}
