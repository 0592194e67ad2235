package com.pingan.paimkit.common.bean;

/**
 * Base of the IM kit's server results: the same code/message result as the HTTP wrapper's.
 */
public class BaseResult extends com.pingan.mo.volley.volley.base.BaseResult {
}
