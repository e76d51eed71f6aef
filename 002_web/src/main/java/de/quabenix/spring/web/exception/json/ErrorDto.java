package de.quabenix.spring.web.exception.json;

import java.util.List;
import java.util.Objects;

/**
 * A global error of a validation problem, as the client sees it.
 */
public class ErrorDto {

    /**
     * The error's codes, most specific first; <code>null</code> stands for a code without key.
     */
    private final List<String> messageCodes;

    /**
     * One message for each of {@link #messageCodes}, <code>null</code> where the code does not resolve.
     */
    private final List<String> messages;

    /**
     * The error's arguments; <code>null</code> when not exposed.
     */
    private final List<Object> arguments;

    /**
     * The constraint annotation's attributes, sorted by key; <code>null</code> when not exposed.
     */
    private final List<MessageParameter> messageParameters;

    private final String defaultMessage;

    private final String defaultMessageCode;

    public ErrorDto(final List<String> messageCodes, final List<String> messages, final List<Object> arguments,
            final List<MessageParameter> messageParameters, final String defaultMessage, final String defaultMessageCode) {
        this.messageCodes = messageCodes;
        this.messages = messages;
        this.arguments = arguments;
        this.messageParameters = messageParameters;
        this.defaultMessage = defaultMessage;
        this.defaultMessageCode = defaultMessageCode;
    }

    public List<String> getMessageCodes() {
        return messageCodes;
    }

    public List<String> getMessages() {
        return messages;
    }

    public List<Object> getArguments() {
        return arguments;
    }

    public List<MessageParameter> getMessageParameters() {
        return messageParameters;
    }

    public String getDefaultMessage() {
        return defaultMessage;
    }

    public String getDefaultMessageCode() {
        return defaultMessageCode;
    }

    @Override
    public int hashCode() {
        return Objects.hash(messageCodes, messages, arguments, messageParameters, defaultMessage, defaultMessageCode);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        final ErrorDto other = (ErrorDto) obj;
        return Objects.equals(messageCodes, other.messageCodes) && Objects.equals(messages, other.messages)
                && Objects.equals(arguments, other.arguments) && Objects.equals(messageParameters, other.messageParameters)
                && Objects.equals(defaultMessage, other.defaultMessage) && Objects.equals(defaultMessageCode, other.defaultMessageCode);
    }

    @Override
    public String toString() {
        return "ErrorDto [messageCodes=" + messageCodes + ", messages=" + messages + ", defaultMessage=" + defaultMessage + "]";
    }

    /**
     * A named parameter of the error's message: an attribute of the constraint annotation.
     */
    public static class MessageParameter {
        private final String key;

        private final Object value;

        public MessageParameter(final String key, final Object value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public Object getValue() {
            return value;
        }

        @Override
        public int hashCode() {
            return Objects.hash(key, value);
        }

        @Override
        public boolean equals(final Object obj) {
            if (this == obj)
                return true;
            if (obj == null || getClass() != obj.getClass())
                return false;
            final MessageParameter other = (MessageParameter) obj;
            return Objects.equals(key, other.key) && Objects.deepEquals(value, other.value);
        }
    }
}
