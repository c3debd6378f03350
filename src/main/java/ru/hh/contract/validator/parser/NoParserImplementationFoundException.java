/*
 * Unchecked error the parser factory throws for an unsupported type, naming that class.
 */
package ru.hh.contract.validator.parser;

public class NoParserImplementationFoundException extends RuntimeException {
  public NoParserImplementationFoundException(String className) {
    super(String.format("no parser found for type '%s'", className));
  }
}
