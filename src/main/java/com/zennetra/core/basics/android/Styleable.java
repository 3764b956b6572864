/*
 * Reads single custom attributes from a view's AttributeSet, finding resource ids by name through
 * ResourceHelper. Each getter builds a TypedArray for one attr id and reads it at the index
 * ResourceHelper.getStyleable gives for the styleable name. A finally block then recycles the
 * array, even when a lookup throws.
 */
package com.zennetra.core.basics.android;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * desc: Styleable
 */
public class Styleable {

    /**
     * Set once by the constructor and reused by every getter; the context supplies the theme used
     * to resolve attributes.
     */
    Context mContext;
    AttributeSet mAttributeSet;

    public Styleable(Context mContext, AttributeSet mAttributeSet) {
        this.mContext = mContext;
        this.mAttributeSet = mAttributeSet;
    }

    public String getString(String attr, String styleable) {
        TypedArray a = null;
        try {
            int index = ResourceHelper.getAttrId(attr);
            a = mContext.obtainStyledAttributes(mAttributeSet, new int[]{index});
            // getString returns null when the attribute is not set.
            return a.getString(ResourceHelper.getStyleable(styleable));
        } finally {
            // a stays null if getAttrId or obtainStyledAttributes throws, and the null check keeps
            // recycle from replacing that exception with a NullPointerException.
            if (null != a) a.recycle();
        }
    }

    public float getDimension(String attr, String styleable) {
        TypedArray a = null;
        try {
            int index = ResourceHelper.getAttrId(attr);
            a = mContext.obtainStyledAttributes(mAttributeSet, new int[]{index});
            // Returns 0 when the attribute is absent. Otherwise the dimension comes back in pixels
            // after unit conversion.
            return a.getDimension(ResourceHelper.getStyleable(styleable), 0);
        } finally {
            if (null != a) a.recycle();
        }
    }

    public Drawable getDrawable(String attr, String styleable) {
        TypedArray a = null;
        try {
            int index = ResourceHelper.getAttrId(attr);
            a = mContext.obtainStyledAttributes(mAttributeSet, new int[]{index});
            // getDrawable returns null when the attribute is absent.
            return a.getDrawable(ResourceHelper.getStyleable(styleable));
        } finally {
            if (null != a) a.recycle();
        }
    }

    public int getColor(String attr, String styleable, int defaultColor) {
        TypedArray a = null;
        try {
            int index = ResourceHelper.getAttrId(attr);
            a = mContext.obtainStyledAttributes(mAttributeSet, new int[]{index});
            return a.getColor(ResourceHelper.getStyleable(styleable), defaultColor);
        } finally {
            if (null != a) a.recycle();
        }
    }

    public int getInt(String attr, String styleable, int defaultValue) {
        TypedArray a = null;
        try {
            int index = ResourceHelper.getAttrId(attr);
            a = mContext.obtainStyledAttributes(mAttributeSet, new int[]{index});
            // Returns defaultValue when the attribute is absent.
            return a.getInt(ResourceHelper.getStyleable(styleable), defaultValue);
        } finally {
            if (null != a) a.recycle();
        }
    }

}
