package com.e1c.g5rt.appliedobjects.file.common;

import com.e1c.g5rt.types.IG5Type;

/**
 * The runtime type of G5FileManager values.
 */
public final class G5FileManagerType implements IG5Type
{
	public static final G5FileManagerType INSTANCE = new G5FileManagerType();

	private G5FileManagerType()
	{
	}
}
