/*
 * Returns each Spring field path unchanged and ignores the root class.
 */
package de.quabenix.spring.web.exception.json;

public class SimpleFieldPathResolver implements FieldPathResolver {
	@Override
	public String resolvePath(final String path, final Class<? extends Object> pathRootClass) {
		return path;
	}
}
