/*
 * Read and write permission checks that G5FileManager runs before file-system access; with no
 * return value, a check can refuse only by throwing.
 */
package com.e1c.g5rt.appliedobjects.file.runtime;

public interface IFileSystemPermissionProvider
{
	void checkFileSystemRead(String path);

	void checkFileSystemWrite(String path);

	void checkFileSystemRead(G5File g5File);

	void checkFileSystemWrite(G5File g5File);
}
