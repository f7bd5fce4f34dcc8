package com.e1c.g5rt.appliedobjects.file.runtime.visitors;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

/**
 * With includeChildren the whole tree is deleted, each directory after its contents. Without it
 * only the start is deleted, so a start directory with children fails with
 * DirectoryNotEmptyException and nothing inside it is touched.
 */
public class DeleteFileVisitor extends SimpleFileVisitor<Path>
{
	private final boolean includeChildren;

	public DeleteFileVisitor(boolean includeChildren)
	{
		this.includeChildren = includeChildren;
	}

	@Override
	public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException
	{
		if (includeChildren)
		{
			return FileVisitResult.CONTINUE;
		}
		// Skipping the subtree also skips postVisitDirectory, so the directory is deleted here.
		Files.delete(dir);
		return FileVisitResult.SKIP_SUBTREE;
	}

	@Override
	public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException
	{
		Files.delete(file);
		return FileVisitResult.CONTINUE;
	}

	@Override
	public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException
	{
		super.postVisitDirectory(dir, exc);
		Files.delete(dir);
		return FileVisitResult.CONTINUE;
	}
}
