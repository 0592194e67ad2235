package com.pingan.aiinterview.bean;

/**
 * Result whose body is a LoginResultInfoBean with the login session data.
 */
public class RegisterOrLoginResultBean extends BaseResult {
    public LoginResultInfoBean body;
}
