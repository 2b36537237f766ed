/*
 * A single-method callback that SDKAgent.showIcon accepts.
 */
package com.obvadex.commons;

public interface IconClickListener {
    void onIconClick();
}
