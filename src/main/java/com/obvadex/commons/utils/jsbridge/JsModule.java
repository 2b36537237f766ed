/*
 * Declares a single-method contract through which each implementer reports its module name as a
 * string.
 */
package com.obvadex.commons.utils.jsbridge;

public interface JsModule {
    String getModuleName();
}
