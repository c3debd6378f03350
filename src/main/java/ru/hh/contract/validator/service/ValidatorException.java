/*
 * Unchecked validation failure with an optional cause, such as an unreadable response body.
 */
package ru.hh.contract.validator.service;

public class ValidatorException extends RuntimeException {
  public ValidatorException(String message) {
    super(message);
  }

  public ValidatorException(String message, Throwable cause) {
    super(message, cause);
  }
}
