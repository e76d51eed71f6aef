/*
 * A MockMvc configurer that wraps Spring REST Docs' own configurer and adds a documentation step
 * to every request. Both callbacks delegate to the wrapped configurer; afterConfigurerAdded also
 * registers a document handler through alwaysDo, so each performed request writes its snippets
 * under a directory named by the test class and method.
 */
package de.quabenix.spring.web.demoapp;

import static org.springframework.restdocs.mockmvc.MockMvcRestDocumentation.document;
import static org.springframework.restdocs.mockmvc.MockMvcRestDocumentation.documentationConfiguration;

import org.springframework.restdocs.RestDocumentationContextProvider;
import org.springframework.restdocs.mockmvc.MockMvcRestDocumentationConfigurer;
import org.springframework.test.web.servlet.request.RequestPostProcessor;
import org.springframework.test.web.servlet.setup.ConfigurableMockMvcBuilder;
import org.springframework.test.web.servlet.setup.MockMvcConfigurerAdapter;
import org.springframework.web.context.WebApplicationContext;

/**
 * Sets up Spring REST Docs, so that each request writes its snippets under the test method's name.
 */
public class MvcRestDocumentationSetup extends MockMvcConfigurerAdapter {

    private final MockMvcRestDocumentationConfigurer restDocumentation;

    public MvcRestDocumentationSetup(final RestDocumentationContextProvider restDocumentationContextProvider) {
        this.restDocumentation = documentationConfiguration(restDocumentationContextProvider);
    }

    @Override
    public void afterConfigurerAdded(final ConfigurableMockMvcBuilder<?> builder) {
        this.restDocumentation.afterConfigurerAdded(builder);
        // alwaysDo runs this after every performed request; the placeholders are filled with the
        // test class and method names.
        builder.alwaysDo(document("{class-name}/{method-name}"));
    }

    @Override
    public RequestPostProcessor beforeMockMvcCreated(final ConfigurableMockMvcBuilder<?> builder,
            final WebApplicationContext context) {
        // MockMvc applies this post processor to each request, which carries the REST Docs
        // context.
        return this.restDocumentation.beforeMockMvcCreated(builder, context);
    }
}
