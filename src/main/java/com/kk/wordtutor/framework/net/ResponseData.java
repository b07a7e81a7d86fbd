/*
 * Holds a response body's raw bytes. FormConverterFactory fills it and JsonCallback reads it.
 */
package com.kk.wordtutor.framework.net;

public class ResponseData {
    public byte[] bytes;
}
