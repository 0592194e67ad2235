/*
 * Declares an empty public utility class with no fields or methods.
 */
package com.pingan.paimkit.module.login.uitl;

public class LoginUtil {
}
