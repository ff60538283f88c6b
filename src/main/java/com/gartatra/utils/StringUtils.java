/*
 * Regex checks for phone numbers, email addresses and letter-and-digit names. Each returns false
 * for null input.
 */
package com.gartatra.utils;

import java.util.regex.Pattern;

/**
 * 字符串校验工具类
 */
public class StringUtils {

    /**
     * 手机号: 11 digits starting with 1
     */
    public static boolean isPhoneNumberValid(String phoneNumber) {
        // Only 11 ASCII digits with a leading 1 match. Spaces, a plus sign or a country code all
        // fail.
        return phoneNumber != null && Pattern.matches("^1[0-9]{10}$", phoneNumber);
    }

    /**
     * 邮箱
     */
    public static boolean isEmail(String email) {
        return email != null && Pattern.matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$", email);
    }

    /**
     * 只能是字母和数字
     */
    public static boolean ValidatName(String name) {
        // The plus quantifier rejects the empty string, and any non-ASCII letter fails.
        return name != null && Pattern.matches("^[A-Za-z0-9]+$", name);
    }
}
