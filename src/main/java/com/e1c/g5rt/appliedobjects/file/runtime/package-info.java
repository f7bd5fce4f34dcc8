/**
 * Marks method parameters throughout this package as non-null by default.
 */
@ParametersAreNonnullByDefault
package com.e1c.g5rt.appliedobjects.file.runtime;

import com.e1c.annotations.ParametersAreNonnullByDefault;
