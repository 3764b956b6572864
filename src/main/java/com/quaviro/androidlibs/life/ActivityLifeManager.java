/*
 * Forwards Android activity lifecycle callbacks and other activity events to listeners registered
 * under string keys. A lazily created shared instance holds two Hashtables, one for lifecycle
 * listeners and one for event handlers. registerLifecycleCallbacks installs one lifecycle
 * forwarder on the Application. getActivityEventHander returns one cached event forwarder, and its
 * caller feeds events into it. Each forwarded event loops over every listener in the matching
 * table, and an exception from one listener is logged so later listeners still run. Listeners are
 * called in Hashtable iteration order, not in the order they were added.
 */
package com.quaviro.androidlibs.life;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.quaviro.androidlibs.Callback;

import java.util.Collection;
import java.util.Hashtable;

public class ActivityLifeManager {
    /**
     * Created on the first getInstance call, then returned on every later call.
     */
    protected static ActivityLifeManager _instance;
    protected static String TAG = "Bingo.ActivityLifeManager";
    /**
     * Keyed by a string the caller chooses, so putting an existing key again replaces the earlier
     * listener rather than adding a second one. Hashtable throws NullPointerException for a null
     * key or a null listener.
     */
    protected Hashtable<String, Application.ActivityLifecycleCallbacks> callbacks =   new Hashtable<>();
    /**
     * Same replace-by-key and no-null rules as the lifecycle table, for the handlers reached
     * through getActivityEventHander.
     */
    protected Hashtable<String, IActivityEventHandler> activitiyEventCallbacks =   new Hashtable<>();


    public static ActivityLifeManager getInstance() {
        if (_instance == null) {
            _instance = new ActivityLifeManager();
        }
        return _instance;
    }

    /**
     * The listener gets only events that arrive after this put. It also gets nothing until
     * registerLifecycleCallbacks has been called on the Application.
     */
    public void putActivityLifeListener(String key, Application.ActivityLifecycleCallbacks listener) {
        callbacks.put(key, listener);
    }

    /**
     * The key handed to the action is always an empty string, not the listener's real key, so
     * actions must not rely on it. Each call is wrapped in its own try, so a throwing listener is
     * logged under TAG and the loop goes on to the next one.
     */
    protected<K, V> void foreachCallbacks(Callback.Two<String, Application.ActivityLifecycleCallbacks> action) {
        Collection<Application.ActivityLifecycleCallbacks> values = callbacks.values();
        for (Application.ActivityLifecycleCallbacks handler: values) {
            try {
                action.execute("", handler);
            } catch (Exception e) {
                Log.e(TAG, "Error:", e);
            }
        }
    }

    /**
     * Each call registers a new forwarder. Calling it twice on the same Application therefore
     * makes every listener receive each lifecycle event twice.
     */
    public void registerLifecycleCallbacks(Application application)
    {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                foreachCallbacks((key, v) -> {
                    v.onActivityCreated(activity, savedInstanceState);
                });
            }

            @Override
            public void onActivityStarted(Activity activity) {
                foreachCallbacks((key, v) -> {
                    v.onActivityStarted(activity);
                });
            }

            @Override
            public void onActivityResumed(Activity activity) {
                foreachCallbacks((key, v) -> {
                    v.onActivityResumed(activity);
                });
            }

            @Override
            public void onActivityPaused(Activity activity) {
                foreachCallbacks((key, v) -> {
                    v.onActivityPaused(activity);
                });
            }

            @Override
            public void onActivityStopped(Activity activity) {
                foreachCallbacks((key, v) -> {
                    v.onActivityStopped(activity);
                });
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                // Every listener writes into the same outState Bundle, so keys chosen by different
                // listeners must not clash.
                foreachCallbacks((key, v) -> {
                    v.onActivitySaveInstanceState(activity, outState);
                });
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                foreachCallbacks((key, v) -> {
                    v.onActivityDestroyed(activity);
                });
            }
        });
    }

    /**
     * Handlers added here reach events through the forwarder from getActivityEventHander, which
     * reads this table at dispatch time, so a handler added later still gets later events.
     */
    public void putActivityEventHandler(String key, IActivityEventHandler listener) {
        activitiyEventCallbacks.put(key, listener);
    }

    /**
     * Mirrors foreachCallbacks: the key argument is always an empty string, and one handler's
     * exception is logged without stopping the others.
     */
    protected<K, V> void foreachEventCallbacks(Callback.Two<String, IActivityEventHandler> action) {
        Collection<IActivityEventHandler> values =  activitiyEventCallbacks.values();
        for (IActivityEventHandler handler: values) {
            try {
                action.execute("", handler);
            } catch (Exception e) {
                Log.e(TAG, "Error:", e);
            }
        }
    }

    /**
     * Built on the first getActivityEventHander call and reused afterwards.
     */
    protected IActivityEventHandler activityEventHandler;

    /**
     * Returns the same forwarder on every call, so a caller may keep the reference. Each method on
     * it loops over the handlers present at the moment the event arrives.
     */
    public IActivityEventHandler getActivityEventHander () {
        if (activityEventHandler == null) {
            activityEventHandler = new IActivityEventHandler() {
                @Override
                public void onUnityPlayerUnloaded(Activity act) {
                    foreachEventCallbacks((key, listener) -> {
                        listener.onUnityPlayerUnloaded(act);
                    });
                }

                @Override
                public void onUnityPlayerQuitted(Activity act) {
                    foreachEventCallbacks((key, listener) -> {
                        listener.onUnityPlayerQuitted(act);
                    });
                }

                @Override
                public void onNewIntent(Activity activity, Intent intent) {
                    foreachEventCallbacks((key, listener) -> {
                        listener.onNewIntent(activity, intent);
                    });
                }

                @Override
                public void onLowMemory(Activity activity) {
                    foreachEventCallbacks((key, listener) -> {
                        listener.onLowMemory(activity);
                    });
                }

                @Override
                public void onTrimMemory(Activity act, int level) {
                    foreachEventCallbacks((key, listener) -> {
                        listener.onTrimMemory(act, level);
                    });
                }

                @Override
                public void onConfigurationChanged(Activity act, Configuration newConfig) {
                    foreachEventCallbacks((key, listener) -> {
                        listener.onConfigurationChanged(act, newConfig);
                    });
                }

                @Override
                public void onWindowFocusChanged(Activity act, boolean hasFocus) {
                    foreachEventCallbacks((key, listener) -> {
                        listener.onWindowFocusChanged(act, hasFocus);
                    });
                }

                @Override
                public boolean dispatchKeyEvent(Activity act, KeyEvent event) {
                    foreachEventCallbacks((key, listener) -> {
                        listener.dispatchKeyEvent(act, event);
                    });
                    // The handlers' boolean answers are discarded, and false is returned whatever
                    // they return. The same holds for onKeyUp, onKeyDown, onTouchEvent and
                    // onGenericMotionEvent below.
                    return false;
                }

                @Override
                public boolean onKeyUp(Activity act, int keyCode, KeyEvent event) {
                    foreachEventCallbacks((key, listener) -> {
                        listener.onKeyUp(act, keyCode, event);
                    });
                    return false;
                }

                @Override
                public boolean onKeyDown(Activity act, int keyCode, KeyEvent event) {
                    foreachEventCallbacks((key, listener) -> {
                        listener.onKeyDown(act, keyCode, event);
                    });
                    return false;
                }

                @Override
                public boolean onTouchEvent(Activity act, MotionEvent event) {
                    foreachEventCallbacks((key, listener) -> {
                        listener.onTouchEvent(act, event);
                    });
                    return false;
                }

                @Override
                public boolean onGenericMotionEvent(Activity act, MotionEvent event) {
                    foreachEventCallbacks((key, listener) -> {
                        listener.onGenericMotionEvent(act, event);
                    });
                    return false;
                }

                @Override
                public void onRequestPermissionsResult(Activity unityPlayerActivity, int requestCode, String[] permissions, int[] grantResults) {
                    // The same permissions and grantResults arrays are passed to every handler in
                    // turn, so a handler that changes them affects the handlers that run after it.
                    foreachEventCallbacks((key, listener) -> {
                        listener.onRequestPermissionsResult(unityPlayerActivity, requestCode, permissions, grantResults);
                    });
                }

                @Override
                public void onActivityResult(Activity unityPlayerActivity, int requestCode, int resultCode, Intent data) {
                    foreachEventCallbacks((key, listener) -> {
                        listener.onActivityResult(unityPlayerActivity, requestCode, resultCode, data);
                    });
                }
            };
        }
        return activityEventHandler;
    }
}
