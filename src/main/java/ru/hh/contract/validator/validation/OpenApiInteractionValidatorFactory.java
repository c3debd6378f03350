/*
 * Builds an OpenAPI interaction validator from an inline producer schema string. Each call returns
 * a new validator with two whitelist rules and a custom response validator. The shared context
 * provider is handed to that response validator, so the per-thread context must be set before
 * validating.
 */
package ru.hh.contract.validator.validation;

import com.atlassian.oai.validator.OpenApiInteractionValidator;
import com.atlassian.oai.validator.whitelist.ValidationErrorsWhitelist;

import ru.hh.contract.validator.service.MinimalRequiredConsumerResponseValidator;
import ru.hh.contract.validator.whitelist.DontCheckRequiredFieldIfResponseFieldIsNullRule;
import ru.hh.contract.validator.whitelist.SuccessWhenConsumerExpectsEmptyResponseRule;

public class OpenApiInteractionValidatorFactory {

  private final ValidationContextProvider validationContextProvider;

  public OpenApiInteractionValidatorFactory(ValidationContextProvider validationContextProvider) {
    this.validationContextProvider = validationContextProvider;
  }

  public OpenApiInteractionValidator createFromProducerSchema(String producerSchema) {
    // A report message that matches either rule is whitelisted. Each rule is named by the text
    // given with it.
    ValidationErrorsWhitelist whitelist = ValidationErrorsWhitelist.create()
        .withRule(
            "Don't check required field if response field is null or doesn't exist", new DontCheckRequiredFieldIfResponseFieldIsNullRule())
        .withRule("Don't fail on response validation if consumer expects empty response", new SuccessWhenConsumerExpectsEmptyResponseRule());
    return OpenApiInteractionValidator.createForInlineApiSpecification(producerSchema)
        .withWhitelist(whitelist)
        .withCustomResponseValidation(new MinimalRequiredConsumerResponseValidator(validationContextProvider))
        .build();
  }
}
