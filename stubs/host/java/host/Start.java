/*
 * The start of the program under Robolectric (the device): it starts the stand-in server, boots
 * the app from its manifest (Application, launcher, privacy agreed, the main activity), then plays
 * the engine's script and the player from a script file (-Dscript=path, default
 * stubs/start-example.txt). A line is either a bridge call as the engine's script makes it,
 * "ApiManager.showPrivacy {} cb1" (a static method by name, string arguments converted to the
 * parameter types; {...} and "..." stay one argument; a Java callback argument prints what it
 * gets), or a player's act: "tap <id name|text>", "type <id name> <text>", "back", "wait <ms>",
 * "screenshot <file>", "open <link>" (a link to the game opened), "pick <file>" (the file picked in
 * the picker the game opened). After each line it runs the
 * loopers until idle and prints the calls that reached the engine and what the screen shows.
 * "${upload_host}" in a line stands for the stand-in object storage's host. Screenshots go to
 * target/start/.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quaviro.cocos.bridge.CocosBridgeAPI;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Drives the app under Robolectric. start() boots it, then passes each script line through
 * tokens() to run(), which handles the player's acts itself and hands any other verb to call();
 * settle() and report() follow every step. top and topController hold the newest activity opened,
 * and taps, typing, back, links and picks go there or to a showing dialog.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    private static final String[] BRIDGE_CLASSES = {
            "org.cocos2dx.javascript.ApiManager", "com.quaviro.cocos.bridge.CocosBridgeAPI",
            "com.quaviro.cocos.bridge.BingoActivity"};

    private final Application app = RuntimeEnvironment.getApplication();
    private Activity top;
    private ActivityController<? extends Activity> topController;

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("> boot: " + app.getClass().getName() + ", launcher " + launch.getComponent().getClassName());
        top = open(launch);
        settle();
        report();
        System.out.println("> the player agrees to the privacy policy");
        tap("joyo_union_privacy_agree");
        settle();
        report();
        screenshot("start.png");

        String script = System.getProperty("script", "stubs/start-example.txt");
        for (String line : Files.readAllLines(Paths.get(script))) {
            line = line.trim().replace("${upload_host}", server.uploadHost);
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                run(tokens(line));
            } catch (Exception e) {
                System.out.println("  ! " + (e.getCause() != null ? e.getCause() : e));
            }
            settle();
            report();
        }
    }

    private void run(List<String> words) throws Exception {
        String verb = words.get(0);
        List<String> args = words.subList(1, words.size());
        switch (verb) {
            case "tap":
                tap(args.get(0));
                break;
            case "type":
                View field = find(args.get(0));
                EditText edit = field instanceof EditText ? (EditText) field : first(field, EditText.class);
                edit.setText(args.get(1));
                break;
            case "back":
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    dialog.onBackPressed();
                } else {
                    top.onBackPressed();
                }
                break;
            case "wait":
                long until = System.currentTimeMillis() + Long.parseLong(args.get(0));
                while (System.currentTimeMillis() < until) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    Thread.sleep(100);
                }
                break;
            case "screenshot":
                screenshot(args.get(0));
                break;
            case "open":
                topController.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(args.get(0))));
                break;
            case "pick":
                // Robolectric shows no picker, so the intent recorded by the last
                // startActivityForResult is answered here with the file's URI and RESULT_OK, as a
                // picker would answer it.
                Intent picker = shadowOf(top).getNextStartedActivityForResult().intent;
                Uri picked = Uri.fromFile(new File(args.get(0)).getAbsoluteFile());
                shadowOf(top).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
                break;
            default:
                call(verb, args);
        }
    }

    /** A static bridge method by name: "CocosBridgeAPI.showAlert ..." or "ApiManager.showPrivacy ...". */
    private void call(String target, List<String> args) throws Exception {
        int dot = target.lastIndexOf('.');
        for (String className : BRIDGE_CLASSES) {
            if (!className.endsWith("." + target.substring(0, dot))) {
                continue;
            }
            for (Method method : Class.forName(className).getMethods()) {
                Class<?>[] types = method.getParameterTypes();
                if (!method.getName().equals(target.substring(dot + 1)) || types.length != args.size()) {
                    continue;
                }
                Object[] values = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    values[i] = convert(args.get(i), types[i]);
                }
                Object result = method.invoke(null, values);
                if (method.getReturnType() != void.class) {
                    System.out.println("  = " + result);
                }
                return;
            }
        }
        throw new IllegalArgumentException("no bridge method " + target + " with " + args.size() + " arguments");
    }

    private Object convert(String value, Class<?> type) {
        if (type == int.class) {
            return Integer.parseInt(value);
        } else if (type == long.class) {
            return Long.parseLong(value);
        } else if (type == float.class) {
            return Float.parseFloat(value);
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(value);
        } else if (type == android.content.Context.class) {
            return top;
        } else if (type == CocosBridgeAPI.HttpCallback.class) {
            return (CocosBridgeAPI.HttpCallback) (code, message, body) ->
                    System.out.println("  " + value + " <- " + code + " " + message + " " + body);
        }
        return value;
    }

    /** Words split at spaces; a {...} object or a "..." string stays one word (without its quotes). */
    private static List<String> tokens(String line) {
        List<String> words = new ArrayList<>();
        int i = 0;
        while (i < line.length()) {
            char c = line.charAt(i);
            if (c == ' ') {
                i++;
                continue;
            }
            int end;
            if (c == '{') {
                int depth = 0;
                end = i;
                do {
                    depth += line.charAt(end) == '{' ? 1 : line.charAt(end) == '}' ? -1 : 0;
                    end++;
                } while (depth > 0 && end < line.length());
                words.add(line.substring(i, end));
            } else if (c == '"') {
                end = line.indexOf('"', i + 1);
                end = end < 0 ? line.length() : end;
                words.add(line.substring(i + 1, end));
                end++;
            } else {
                end = line.indexOf(' ', i);
                end = end < 0 ? line.length() : end;
                words.add(line.substring(i, end));
            }
            i = end;
        }
        return words;
    }

    private void tap(String target) {
        View view = find(target);
        if (view == null) {
            throw new IllegalArgumentException("nothing to tap: " + target);
        }
        view.performClick();
    }

    /** A view of the top window by id name, else by its text. */
    private View find(String target) {
        View root = topWindow();
        int id = app.getResources().getIdentifier(target, "id", app.getPackageName());
        View view = id == 0 ? null : root.findViewById(id);
        return view != null ? view : withText(root, target);
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private View topWindow() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : top.getWindow().getDecorView();
    }

    /** Runs the main looper, the GL thread and the network until nothing more happens, and follows the activities started. */
    private void settle() throws Exception {
        int quiet = 0;
        for (int round = 0; round < 60 && quiet < 5; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            CountDownLatch gl = new CountDownLatch(1);
            Cocos2dxHelper.runOnGLThread(gl::countDown);
            gl.await(5, TimeUnit.SECONDS);
            // Robolectric only records the intents of started activities and creates none, so each
            // one is built here and becomes the top. A round that starts one resets the quiet
            // count, so settling ends after five rounds in a row without a new activity, or after
            // 60 rounds in all.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                top = open(next);
                quiet = 0;
            } else {
                quiet++;
            }
            Thread.sleep(50);
        }
    }

    private Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        topController = Robolectric.buildActivity(type, intent).setup();
        return topController.get();
    }

    private void report() {
        for (String call : Engine.drain()) {
            System.out.println("  engine <- " + call);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        boolean dialogShown = dialog != null && dialog.isShowing();
        List<String> texts = new ArrayList<>();
        texts(topWindow(), texts);
        System.out.println("  screen: " + top.getClass().getSimpleName() + (dialogShown ? " + dialog" : "") + " " + texts);
    }

    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private void screenshot(String name) throws Exception {
        View root = topWindow();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/start", name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot: " + file.getPath());
    }
}
