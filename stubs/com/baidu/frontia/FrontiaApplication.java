// Stand-in for the Baidu Frontia SDK's FrontiaApplication: a plain Application, the base of the app's own.
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
