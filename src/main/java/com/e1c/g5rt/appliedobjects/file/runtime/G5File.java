package com.e1c.g5rt.appliedobjects.file.runtime;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * One path, with the permission provider it was made with. Only exists and isDirectory read the
 * disk, so only they check read permission.
 */
public final class G5File
{
	private final IFileSystemPermissionProvider permissionProvider;
	private final Path filePath;

	public G5File(IFileSystemPermissionProvider permissionProvider, Path filePath)
	{
		this.permissionProvider = permissionProvider;
		this.filePath = filePath;
	}

	public G5File(IFileSystemPermissionProvider permissionProvider, String path)
	{
		this(permissionProvider, Paths.get(path));
	}

	public Path getFilePath()
	{
		return filePath;
	}

	public String getPath()
	{
		return filePath.toString();
	}

	public String getName()
	{
		// File.getName gives an empty name for a root, where Path.getFileName gives null.
		return filePath.toFile().getName();
	}

	public boolean exists()
	{
		permissionProvider.checkFileSystemRead(this);
		return Files.exists(filePath);
	}

	public boolean isDirectory()
	{
		permissionProvider.checkFileSystemRead(this);
		return Files.isDirectory(filePath);
	}
}
