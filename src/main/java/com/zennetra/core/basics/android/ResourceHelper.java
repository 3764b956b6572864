package com.zennetra.core.basics.android;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.zennetra.core.basics.JoYoCommonProvider;
import com.zennetra.sdk.internal.EGLog;

import java.util.HashMap;
import java.util.Map;

/**
 * desc: 生成资源文件id和自定义属性
 */
public class ResourceHelper {

    private static Context sContext;
    private static Resources sResources;
    private static String sPackageName;

    /**
     * Cache keyed by type + "_" + name, e.g. "drawable_ic_back". It is a plain HashMap with no
     * locking. Only nonzero ids are stored.
     */
    private static final Map<String, Integer> ID_MAP = new HashMap<>();

    static {
        // If JoYoCommonProvider.sContext is still null at class load, init throws and class
        // initialization fails, leaving the whole class unusable.
        init();
    }

    /**
     * Public so the context can be read again later. ID_MAP is not cleared, so ids cached earlier
     * stay in use.
     */
    public static void init() {
        sContext = JoYoCommonProvider.sContext;
        sResources = sContext.getResources();
        sPackageName = sContext.getPackageName();
    }

    /**
     * 获取 R.id.xxx
     *
     * @param name id名称
     * @return view id
     */
    public static int getViewId(String name) {
        return getIdByType(Type.ID, name);
    }

    /**
     * 根据名字获取 R.color.xxx
     *
     * @param name color名称
     * @return color
     */
    public static int getColor(String name) {
        int resId = getIdByType(Type.COLOR, name);
        // An unknown name gives id 0, which ContextCompat.getColor rejects with
        // Resources.NotFoundException.
        return ContextCompat.getColor(sContext, resId);
    }

    /**
     * 根据名字获取 R.color.xxx
     *
     * @param name colorId名称
     * @return color
     */
    public static int getColorId(String name) {
        return getIdByType(Type.COLOR, name);
    }

    /**
     * 根据名字获取 R.string.xxx
     *
     * @param name string id
     * @return string
     */
    public static String getString(String name) {
        int resId = getStringId(name);
        try {
            // An unknown name (id 0) is caught here, logged, and returned as "" rather than
            // thrown.
            return sResources.getString(resId);
        } catch (Resources.NotFoundException it) {
            EGLog.e(it, "ResourceHelper.getStringId: " + name + " not found");
            return "";
        }
    }

    public static int getStringId(String name) {
        return getIdByType(Type.STRING, name);
    }

    /**
     * 根据名字获取 R.drawable.xxx
     *
     * @param name drawable
     * @return Drawable
     */
    public static Drawable getDrawable(String name) {
        int resId = getDrawableId(name);
        // An unknown name gives id 0, which fails to resolve as a drawable.
        return ContextCompat.getDrawable(sContext, resId);
    }

    /**
     * 根据resId获取 R.drawable.xxx
     *
     * @param resId drawableId
     * @return Drawable
     */
    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(sContext, resId);
    }

    /**
     * 根据名字获取 R.drawable.xxx
     *
     * @param name drawableId
     * @return Drawable Id
     */
    public static int getDrawableId(String name) {
        return getIdByType(Type.DRAWABLE, name);
    }

    /**
     * 根据名字获取 R.layout.xxx
     *
     * @param name layoutId
     * @return LayoutId
     */
    public static int getLayoutId(String name) {
        return getIdByType(Type.LAYOUT, name);
    }

    /**
     * 根据名字获取 R.attr.xxx
     *
     * @param name index
     * @return index
     */
    public static int getAttrId(String name) {
        return getIdByType(Type.ATTR, name);
    }

    /**
     * 根据名字获取 R.style.xxx
     *
     * @param name styleId
     * @return styleId
     */
    public static int getStyleId(String name) {
        return getIdByType(Type.STYLE, name);
    }

    /**
     * 根据名字获取 R.styleable.xxx
     *
     * @param name styleabled
     * @return styleabled
     */
    public static int getStyleable(String name) {
        // Looked up through getIdentifier like any other type. It returns 0 when no such name
        // exists.
        return getIdByType(Type.STYLEABLE, name);
    }

    /**
     * 设置自定义属性
     *
     * @param context application context
     * @param attrs   参数
     * @return Drawable 返回自定义的attrs
     */
    public static Drawable obtainStyledDrawable(Context context, AttributeSet attrs, String styleName,
                                                String name) {
        int attrId = getAttrId(name);
        // The TypedArray is built for a single attribute, attrId.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attrId});
        Drawable drawable = a.getDrawable(getStyleable(styleName + "_" + name));
        // Recycled only after the value has been read out, because a recycled TypedArray must not
        // be read again.
        a.recycle();
        return drawable;
    }

    /**
     * 设置自定义属性
     *
     * @param context      application context
     * @param attrs        参数
     * @param defaultValue type:dimension
     * @return dimension 返回自定义的attrs
     */
    public static float obtainStyledDimension(Context context, AttributeSet attrs, String styleName,
                                              String name, float defaultValue) {
        int attrId = getAttrId(name);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attrId});
        // defaultValue is returned when the attribute is absent from attrs.
        float dimension = a.getDimension(getStyleable(styleName + "_" + name), defaultValue);
        a.recycle();
        return dimension;
    }

    /**
     * 设置自定义属性
     *
     * @param context      application context
     * @param attrs        参数
     * @param defaultValue type:dimension
     * @return dimension 返回自定义的attrs
     */
    public static int obtainStyledDimensionPixelSize(Context context, AttributeSet attrs,
                                                     String styleName, String name, int defaultValue) {
        int attrId = getAttrId(name);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attrId});
        int dimension =
                a.getDimensionPixelSize(getStyleable(styleName + "_" + name), defaultValue);
        a.recycle();
        return dimension;
    }

    /**
     * 设置自定义属性
     *
     * @param context application context
     * @param attrs   参数
     * @return String 返回自定义的attrs
     */
    public static String obtainStyledString(Context context, AttributeSet attrs, String styleName,
                                            String name) {
        int attrId = getAttrId(name);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attrId});
        String string = a.getString(getStyleable(styleName + "_" + name));
        a.recycle();
        return string;
    }

    /**
     * 设置自定义属性
     *
     * @param context      application context
     * @param attrs        参数
     * @param defaultValue type:color
     * @return color 返回自定义的attrs
     */
    public static int obtainStyledColor(Context context, AttributeSet attrs, String styleName,
                                        String name, int defaultValue) {
        int attrId = getAttrId(name);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attrId});
        int color = a.getColor(getStyleable(styleName + "_" + name), defaultValue);
        a.recycle();
        return color;
    }

    /**
     * 设置自定义属性
     *
     * @param context      application context
     * @param attrs        参数
     * @param defaultValue type:int
     * @return integer 返回自定义的attrs
     */
    public static int obtainStyledInt(Context context, AttributeSet attrs, String styleName,
                                      String name, int defaultValue) {
        int attrId = getAttrId(name);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attrId});
        int integer = a.getInt(getStyleable(styleName + "_" + name), defaultValue);
        a.recycle();
        return integer;
    }

    /**
     * 设置自定义属性
     *
     * @param context      application context
     * @param attrs        参数
     * @param defaultValue type:boolean
     * @return boolean 返回自定义的attrs
     */
    public static boolean obtainStyledBoolean(Context context, AttributeSet attrs, String styleName,
                                              String name, boolean defaultValue) {
        int attrId = getAttrId(name);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attrId});
        boolean bool = a.getBoolean(getStyleable(styleName + "_" + name), defaultValue);
        a.recycle();
        return bool;
    }

    /**
     * 根据资源名称的类型和名字，拿到资源的id
     *
     * @param type 资源的类型
     * @param name 资源的名称
     * @return 资源id，找不到时为0
     */
    private static int getIdByType(String type, String name) {
        // Type and name together form the key, so "color_main" and "string_main" stay separate.
        String mapKey = type + "_" + name;
        Integer id = ID_MAP.get(mapKey);
        if (id != null) return id;

        // getIdentifier searches by name at run time. The map above avoids repeating it for names
        // already found.
        id = sResources.getIdentifier(name, type, sPackageName);
        // 0 means not found. It is not cached, so a later call looks the name up again.
        if (id != 0) {
            ID_MAP.put(mapKey, id);
        }
        return id;
    }

    /**
     * Each value is the resource type name that getIdentifier expects, matching the R inner class
     * names.
     */
    interface Type {
        String LAYOUT = "layout";
        String ID = "id";
        String STRING = "string";
        String COLOR = "color";
        String DRAWABLE = "drawable";
        String ATTR = "attr";
        String STYLE = "style";
        String STYLEABLE = "styleable";
    }

}
