package com.belvotia.util;

import android.os.Handler;

 class RealnameHandler extends Handler {

}
