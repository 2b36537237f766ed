/*
 * The game's hook for earned coins; number already has the exchange rate applied.
 */
package com.obvadex.commons;

import android.content.Context;

public interface TaskActiveListener {
    void onReward(Context context, int number);
}
