package com.e1c.g5rt.appliedobjects.file.runtime;

import java.nio.file.CopyOption;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * Mutable builder of copy and move options. By default a directory is copied without its
 * children, an existing target is not replaced and the move need not be atomic.
 */
public final class G5CopyFileOptions
{
	private boolean includeChildren = false;
	private boolean replaceExisting = false;
	private boolean atomicMove = false;

	public G5CopyFileOptions includeChildren(boolean value)
	{
		this.includeChildren = value;
		return this;
	}

	public G5CopyFileOptions replaceExisting(boolean value)
	{
		this.replaceExisting = value;
		return this;
	}

	public G5CopyFileOptions atomicMove(boolean value)
	{
		this.atomicMove = value;
		return this;
	}

	boolean includeChildren()
	{
		return includeChildren;
	}

	/**
	 * includeChildren has no CopyOption: G5FileManager reads it to choose a recursive walk.
	 */
	CopyOption[] build()
	{
		List<CopyOption> options = new ArrayList<>();
		if (replaceExisting)
		{
			options.add(StandardCopyOption.REPLACE_EXISTING);
		}
		if (atomicMove)
		{
			options.add(StandardCopyOption.ATOMIC_MOVE);
		}
		return options.toArray(new CopyOption[0]);
	}
}
