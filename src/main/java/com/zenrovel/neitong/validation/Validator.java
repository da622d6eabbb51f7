/*
 * Checks a string against the regular expression its ValidationType supplies and throws
 * ValidationException unless the whole string matches; the three named helpers only fix the type.
 */
package com.zenrovel.neitong.validation;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Validator {
    public static void validatePhoneNumber(String phoneNumber) {
        validate(ValidationType.PHONE_NUMBER, phoneNumber);
    }

    public static void validateEmail(String email) {
        validate(ValidationType.EMAIL, email);
    }

    public static void validateNumber(String securityCode) {
        validate(ValidationType.NUMBER, securityCode);
    }

    public static void validate(ValidationType type, String value) {
        // The rule is compiled again on every call, and matches() needs the entire value to fit
        // it, so a partial match fails.
        Pattern pattern = Pattern.compile(type.getRule());
        Matcher matcher = pattern.matcher(value);
        if (!matcher.matches()) {
            throw new ValidationException(null);
        }
    }
}
