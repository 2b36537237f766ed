/*
 * Callbacks for the exit dialog's two buttons: yes runs onExit, no runs onNo.
 */
package com.obvadex.commons;

public interface ExitListener {
    void onExit();

    void onNo();
}
