/*
 * Shared contract for extracting required-field paths, joined by a settable delimiter that
 * defaults to a slash.
 */
package ru.hh.contract.validator.parser;

import java.util.List;

public interface RequiredFieldsParser {
  String DEFAULT_FIELD_DELIMITER = "/";

  List<String> parseRequiredFields();

  void setFieldDelimiter(String delimiter);
}
