package com.pingan.paimkit.common.bean;

/**
 * Base of the IM kit's server results.
 */
public class BaseResult {
}
