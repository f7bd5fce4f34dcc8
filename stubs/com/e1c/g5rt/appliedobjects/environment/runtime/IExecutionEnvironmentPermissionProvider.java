// Stand-in for the runtime's execution-environment permission provider; the caller hands one in.
package com.e1c.g5rt.appliedobjects.environment.runtime;

public interface IExecutionEnvironmentPermissionProvider
{
	/**
	 * Returns normally when reading the environment is allowed.
	 */
	void checkCanGet();
}
