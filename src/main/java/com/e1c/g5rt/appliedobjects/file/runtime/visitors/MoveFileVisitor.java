package com.e1c.g5rt.appliedobjects.file.runtime.visitors;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;

/**
 * Maps the tree as CopyFileVisitor does, but moves the files and removes each source directory
 * once its contents are gone, so nothing of the source is left.
 */
public class MoveFileVisitor extends CopyFileVisitor
{
	public MoveFileVisitor(Path target)
	{
		super(target);
	}

	@Override
	public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException
	{
		Files.move(file, toTarget(file));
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
