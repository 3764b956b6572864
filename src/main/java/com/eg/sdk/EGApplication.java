/*
 * Empty Application subclass that adds no behaviour to the platform Application.
 */
package com.eg.sdk;

import android.app.Application;

public class EGApplication extends Application {}
