// Stand-in for the runtime's annotation of the same name: it marks a value that is never null.
package com.e1c.annotations;

public @interface Nonnull
{
}
