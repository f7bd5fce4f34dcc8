package com.e1c.g5rt.appliedobjects.file.runtime.visitors;

import com.e1c.g5rt.appliedobjects.file.runtime.G5File;
import com.e1c.g5rt.appliedobjects.file.runtime.IFileSystemPermissionProvider;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.List;

import java8.util.function.Predicate;

import org.slf4j.Logger;

/**
 * Collects every entry the walk reaches and the predicate accepts. visitFile also receives links
 * and the directories at the depth limit, so those are collected too.
 */
public class FilterableFileVisitor extends SimpleFileVisitor<Path>
{
	private final IFileSystemPermissionProvider permissionProvider;
	private final Predicate<Path> predicate;
	private final Logger logger;
	private final boolean skipUnreadable;
	private final List<G5File> result = new ArrayList<>();

	/**
	 * With skipUnreadable, an entry that can't be read is logged and the walk goes on; without
	 * it, the failure ends the walk.
	 */
	public FilterableFileVisitor(
		IFileSystemPermissionProvider permissionProvider,
		Predicate<Path> predicate,
		Logger logger,
		boolean skipUnreadable)
	{
		this.permissionProvider = permissionProvider;
		this.predicate = predicate;
		this.logger = logger;
		this.skipUnreadable = skipUnreadable;
	}

	public List<G5File> getResult()
	{
		return result;
	}

	@Override
	public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs)
	{
		return visitFile(dir, attrs);
	}

	@Override
	public FileVisitResult visitFile(Path file, BasicFileAttributes attrs)
	{
		if (predicate.test(file))
		{
			result.add(new G5File(permissionProvider, file));
		}
		return FileVisitResult.CONTINUE;
	}

	@Override
	public FileVisitResult visitFileFailed(Path file, IOException exc) throws IOException
	{
		if (!skipUnreadable)
		{
			throw exc;
		}
		logger.warn("Skipped {}: it can't be read", file, exc);
		return FileVisitResult.CONTINUE;
	}
}
