package de.quabenix.spring.web.exception.json;

import java.lang.reflect.Field;
import java.util.StringJoiner;

import org.springframework.core.ResolvableType;
import org.springframework.util.ReflectionUtils;

import com.fasterxml.jackson.annotation.JsonUnwrapped;
import com.fasterxml.jackson.databind.util.NameTransformer;

/**
 * Resolve the JSON path of a Spring property path: the segment of a field annotated with {@link JsonUnwrapped} is
 * left out, and its prefix and suffix go onto the names beneath it, as Jackson does.
 */
public class JsonUnwrappAwareFieldPathResolver implements FieldPathResolver {

	@Override
	public String resolvePath(final String path, final Class<? extends Object> pathRootClass) {
		final StringJoiner jsonPath = new StringJoiner(".");
		NameTransformer unwrapping = NameTransformer.NOP;
		Class<?> type = pathRootClass;
		for (final String segment : path.split("\\.")) {
			// "list[0]" names the field "list" and an element of it
			final int indexStart = segment.indexOf('[');
			final String name = indexStart < 0 ? segment : segment.substring(0, indexStart);
			final Field field = type == null ? null : ReflectionUtils.findField(type, name);
			final JsonUnwrapped unwrapped = field == null ? null : field.getAnnotation(JsonUnwrapped.class);
			if (unwrapped != null && unwrapped.enabled()) {
				unwrapping = NameTransformer.chainedTransformer(unwrapping,
						NameTransformer.simpleTransformer(unwrapped.prefix(), unwrapped.suffix()));
			}
			else {
				jsonPath.add(unwrapping.transform(name) + segment.substring(name.length()));
				unwrapping = NameTransformer.NOP;
			}
			type = field == null ? null
					: indexStart < 0 ? field.getType() : ResolvableType.forField(field).getNested(2).resolve();
		}
		return jsonPath.toString();
	}
}
