/*
 * Flattens one library validation message into plain fields: its key, text and level, plus the
 * request path, method, API content type and response status taken from the optional message
 * context. There are no setters, so values are fixed once from has filled them.
 */
package ru.hh.contract.validator.dto;

import com.atlassian.oai.validator.model.Request;
import com.atlassian.oai.validator.report.ValidationReport;

public class ValidationMessage {
  private String key;
  private String message;
  private ValidationReport.Level level;
  private String requestPath;
  private Request.Method method;
  private String apiRequestContentType;
  /**
   * Boxed so that a message without a status holds null rather than a misleading zero.
   */
  private Integer responseStatus;

  /**
   * Package-private, so code outside this package gets instances only through from.
   */
  ValidationMessage() {
  }

  public static ValidationMessage from(ValidationReport.Message message) {
    var vm = new ValidationMessage();
    vm.key = message.getKey();
    vm.message = message.getMessage();
    vm.level = message.getLevel();
    // The context is optional; when it is absent, or lacks the item, the field is set to null
    // instead of failing, so each of these four getters may return null.
    vm.requestPath = message.getContext().flatMap(ValidationReport.MessageContext::getRequestPath).orElse(null);
    vm.method = message.getContext().flatMap(ValidationReport.MessageContext::getRequestMethod).orElse(null);
    vm.apiRequestContentType = message.getContext().flatMap(ValidationReport.MessageContext::getApiRequestContentType).orElse(null);
    vm.responseStatus = message.getContext().flatMap(ValidationReport.MessageContext::getResponseStatus).orElse(null);
    return vm;
  }

  public String getKey() {
    return key;
  }

  public String getMessage() {
    return message;
  }

  public ValidationReport.Level getLevel() {
    return level;
  }

  public String getRequestPath() {
    return requestPath;
  }

  public Request.Method getMethod() {
    return method;
  }

  public String getApiRequestContentType() {
    return apiRequestContentType;
  }

  public Integer getResponseStatus() {
    return responseStatus;
  }
}
