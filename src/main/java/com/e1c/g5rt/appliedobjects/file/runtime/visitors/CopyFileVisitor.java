package com.e1c.g5rt.appliedobjects.file.runtime.visitors;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

/**
 * Copies the walked tree so that its start becomes the target. Files are copied without options,
 * so an existing file at the target fails with FileAlreadyExistsException.
 */
public class CopyFileVisitor extends SimpleFileVisitor<Path>
{
	private final Path target;
	private Path start;

	public CopyFileVisitor(Path target)
	{
		this.target = target;
	}

	/**
	 * The first entry visited is the walk's start, so every later one is mapped relative to it.
	 */
	protected Path toTarget(Path source)
	{
		if (start == null)
		{
			start = source;
		}
		return target.resolve(start.relativize(source));
	}

	@Override
	public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException
	{
		// createDirectories keeps a directory that already exists.
		Files.createDirectories(toTarget(dir));
		return FileVisitResult.CONTINUE;
	}

	@Override
	public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException
	{
		Files.copy(file, toTarget(file));
		return FileVisitResult.CONTINUE;
	}
}
