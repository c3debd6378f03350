/*
 * Unchecked signal that a content type, possibly null, has no validator; the minimal-required
 * check catches it and skips.
 */
package ru.hh.contract.validator.service;

public class ValidatorIsNotImplementedException extends RuntimeException {
  public ValidatorIsNotImplementedException(String contentType) {
    super(String.format("no validator for '%s' has been implemented", contentType));
  }
}
