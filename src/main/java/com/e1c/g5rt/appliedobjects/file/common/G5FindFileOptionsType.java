package com.e1c.g5rt.appliedobjects.file.common;

import com.e1c.g5rt.types.IG5Type;

/**
 * The runtime type of G5FindFileOptions values.
 */
public final class G5FindFileOptionsType implements IG5Type
{
	public static final G5FindFileOptionsType INSTANCE = new G5FindFileOptionsType();

	private G5FindFileOptionsType()
	{
	}
}
