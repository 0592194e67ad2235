package com.pingan.core.im.http.util;

/** The size that a chat image is shown at. */
public class BitmapSize {
}
