// Stand-in for the runtime's type system: the type of a value the runtime hands around.
package com.e1c.g5rt.types;

public interface IG5Type
{
}
