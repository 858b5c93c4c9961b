package base;

import android.app.Application;

/**
 * Base of the application class. AppController calls super.onCreate() on it and adds the rest.
 */
public class BaseApplication extends Application {
}
