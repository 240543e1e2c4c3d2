/*
 * Single-method callback: implementers handle onBack2Game, which takes no arguments.
 */
package com.belvotia.util;

public interface OnBack2GameLinstener {
    void onBack2Game();
}
