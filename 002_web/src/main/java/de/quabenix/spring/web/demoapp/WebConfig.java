/*
 * Configures Spring MVC for the demo application so that validation failures come back as RFC 7807
 * style JSON problem responses. The message source feeds two consumers: the response content
 * factory, which resolves error texts, and the validator returned by getValidator, which
 * interpolates constraint messages. The factory is then passed to the controller advice, which
 * turns validation exceptions into responses. The message converter hook installs one indented
 * Jackson converter for request and response bodies.
 */
package de.quabenix.spring.web.demoapp;

import de.quabenix.spring.web.exception.json.DefaultValidationErrorResponseContentFactory;
import de.quabenix.spring.web.exception.json.FieldPathResolver;
import de.quabenix.spring.web.exception.json.JsonUnwrappAwareFieldPathResolver;
import de.quabenix.spring.web.exception.json.JsonValidationExceptionControllerAdvice;
import de.quabenix.spring.web.exception.json.Rfc7807ValidationErrorResponseContentFactory;

import java.util.List;

import org.springframework.context.MessageSource;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.support.ReloadableResourceBundleMessageSource;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.Jackson2ObjectMapperBuilder;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.validation.Validator;
import org.springframework.validation.beanvalidation.LocalValidatorFactoryBean;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * Scanning from this class's package picks up the demo controllers that the tests post to.
 */
@ComponentScan(basePackageClasses = {WebConfig.class})
@EnableWebMvc
@Configuration
public class WebConfig implements WebMvcConfigurer {

    @Bean
    public MessageSource messageSource() {
        // Basenames are searched in the order they are added, so a key in messages.properties
        // overrides the same key in Hibernate Validator's bundled texts.
        final ReloadableResourceBundleMessageSource messageSource = new ReloadableResourceBundleMessageSource();

        messageSource.addBasenames("classpath:messages");
        messageSource.addBasenames("classpath:org/hibernate/validator/ValidationMessages");

        return messageSource;
    }

    @Bean
    public Rfc7807ValidationErrorResponseContentFactory responseContentFactory(MessageSource messageSource) {
        // Reports the field path as the property name seen in the JSON, including for properties
        // that come from a Jackson-unwrapped object.
        FieldPathResolver fieldPathResolver = new JsonUnwrappAwareFieldPathResolver();
        return new Rfc7807ValidationErrorResponseContentFactory(messageSource, fieldPathResolver);
    }

    @Bean
    public JsonValidationExceptionControllerAdvice<DefaultValidationErrorResponseContentFactory.ValidationProblem> jsonValidationExceptionControllerAdvice(
            Rfc7807ValidationErrorResponseContentFactory responseContentFactory) {
        // The advice's type parameter must match the problem type the injected factory produces,
        // so changing the factory bean may also require changing this generic type.
        return new JsonValidationExceptionControllerAdvice<>(responseContentFactory);
    }

    /**
     * Build a {@link Jackson2ObjectMapperBuilder} with indentOutput set to true.
     *
     * @return the builder
     */
    private Jackson2ObjectMapperBuilder jacksonBuilder() {
        // Only indentation is changed; all other Jackson settings keep the builder's defaults.
        Jackson2ObjectMapperBuilder builder = new Jackson2ObjectMapperBuilder();

        builder.indentOutput(true);
        return builder;
    }

    /**
     * Render pretty (indented) JSON.
     */
    public void configureMessageConverters(final List<HttpMessageConverter<?>> converters) {
        // Adding to this list turns off Spring MVC's default converters, so this Jackson converter
        // handles all JSON reading and writing.
        converters.add(new MappingJackson2HttpMessageConverter(this.jacksonBuilder().build()));
    }

    public Validator getValidator() {
        LocalValidatorFactoryBean validator = new LocalValidatorFactoryBean();
        // Inside a @Configuration class, this call returns the container's single messageSource
        // bean rather than a new instance.
        validator.setValidationMessageSource(messageSource());
        return validator;
    }
}
