/*
 * Unchecked exception a whitelist rule throws when it does not apply; the no-argument constructor
 * uses a fixed default message.
 */
package ru.hh.contract.validator.whitelist;

public class RuleIsNotApplicableException extends RuntimeException {
  private static final String DEFAULT_MESSAGE = "rule is not applicable";

  public RuleIsNotApplicableException() {
    super(DEFAULT_MESSAGE);
  }

  public RuleIsNotApplicableException(String message) {
    super(message);
  }
}
