/*
 * Unchecked exception that the validation helpers throw when a bean fails its constraints; each
 * constructor passes its message and cause straight to RuntimeException.
 */
package com.evtevia.uap.service.validator;

/**
 * <p>
 * 程序校验异常
 * </p>
 */
public class ServiceValidatorBaseException extends RuntimeException {

    public ServiceValidatorBaseException() {
        super();
    }

    public ServiceValidatorBaseException(String message, Throwable cause) {
        super(message, cause);
    }

    public ServiceValidatorBaseException(String message) {
        super(message);
    }

    public ServiceValidatorBaseException(Throwable cause) {
        super(cause);
    }

}
