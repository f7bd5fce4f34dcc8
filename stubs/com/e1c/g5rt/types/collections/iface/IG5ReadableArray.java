// Stand-in for the runtime's read-only array, with what a caller reads of it.
package com.e1c.g5rt.types.collections.iface;

public interface IG5ReadableArray<T>
{
	int size();

	T get(int index);
}
