// Stand-in for the runtime's annotation of the same name: it marks every parameter in its scope as non-null unless annotated otherwise.
package com.e1c.annotations;

public @interface ParametersAreNonnullByDefault
{
}
