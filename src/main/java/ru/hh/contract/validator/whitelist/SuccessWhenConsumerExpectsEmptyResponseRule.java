/*
 * Whitelists every message raised while validating a response that is missing or has no body.
 */
package ru.hh.contract.validator.whitelist;

import com.atlassian.oai.validator.model.ApiOperation;
import com.atlassian.oai.validator.model.Request;
import com.atlassian.oai.validator.model.Response;
import com.atlassian.oai.validator.report.ValidationReport;
import com.atlassian.oai.validator.whitelist.rule.WhitelistRule;

import javax.annotation.Nullable;

public class SuccessWhenConsumerExpectsEmptyResponseRule implements WhitelistRule {

  @Override
  public boolean matches(ValidationReport.Message message, @Nullable ApiOperation apiOperation, @Nullable Request request,
                         @Nullable Response response) {


    // With a non-null request, or a response that has a body, the rule does not match and the
    // message stays in the report.
    return isResponseValidation(request) && (response == null || response.getResponseBody().isEmpty());

  }

  /**
   * A null request is taken to mean the message comes from response validation.
   */
  private boolean isResponseValidation(@Nullable Request request) {
    return request == null;
  }
}
