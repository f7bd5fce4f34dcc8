// Stand-in for the runtime's read-only array over a list of items of one runtime type.
package com.e1c.g5rt.types.collections.impl;

import com.e1c.g5rt.types.IG5Type;
import com.e1c.g5rt.types.collections.iface.IG5ReadableArray;

import java.util.List;

public final class G5ReadableArray<T> implements IG5ReadableArray<T>
{
	private final List<T> items;

	private G5ReadableArray(List<T> items)
	{
		this.items = items;
	}

	/**
	 * The item type is not kept: nothing here reads it.
	 */
	public static <T> G5ReadableArray<T> wrapItems(IG5Type itemType, List<T> items)
	{
		return new G5ReadableArray<>(items);
	}

	@Override
	public int size()
	{
		return items.size();
	}

	@Override
	public T get(int index)
	{
		return items.get(index);
	}
}
