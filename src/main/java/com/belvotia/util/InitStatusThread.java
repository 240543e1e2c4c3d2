/*
 * Starting this thread does nothing; the constructor ignores its argument.
 */
package com.belvotia.util;

class InitStatusThread extends Thread {

    InitStatusThread(OperateHandler handler) {
    }

}
