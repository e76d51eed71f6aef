package de.quabenix.spring.web.servlet.tags;

/**
 * A VersionProvidingService allows you to adjust the deployed resources by applying a
 * unique IDs to your static resources.
 * <p>
 * This helps avoid corrupted caches when upgrading production to a newer version where
 * statics are changed.
 * <p>
 * The URL where to place the version depends on the implementation.
 * <p>
 * Examples:
 *
 * <pre>
 * &lt;link rel="stylesheet" href="/static/style.css?dxebc2902-a54f-410e-a874-bb81f5aa70b4" /&gt;
 * </pre>
 *
 * <pre>
 * &lt;link rel="stylesheet" href="/static/dxebc2902-a54f-410e-a874-bb81f5aa70b4/style.css" /&gt;
 * </pre>
 */
public interface VersionProvidingService {

    /**
     * Get the current in use resource version, to be added to your application resource
     * requests.
     */
    String getResourceVersion();
}
