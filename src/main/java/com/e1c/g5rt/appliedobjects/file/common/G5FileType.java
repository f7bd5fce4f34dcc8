package com.e1c.g5rt.appliedobjects.file.common;

import com.e1c.g5rt.types.IG5Type;

/**
 * The runtime type of G5File values.
 */
public final class G5FileType implements IG5Type
{
	public static final G5FileType INSTANCE = new G5FileType();

	private G5FileType()
	{
	}
}
