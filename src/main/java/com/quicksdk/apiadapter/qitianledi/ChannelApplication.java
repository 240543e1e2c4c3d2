package com.quicksdk.apiadapter.qitianledi;

import com.belvotia.application.CrashApplication;

/**
 * 渠道Application
 */
public class ChannelApplication extends CrashApplication {
    
}
