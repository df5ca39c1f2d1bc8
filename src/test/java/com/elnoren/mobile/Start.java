/*
 * Drives one app screen from the command line as a single Robolectric test, with every input read
 * from system properties and applied in a fixed order. Extras, preferences and SQL come first,
 * then the optional Runnable, static fields, the activity's setup, the hosted view, fragment or
 * adapter with its calls, and last the typed input. After the wait loop it prints the visible
 * texts and renders the window, with any dialog over it, into one bitmap. put, make and call turn
 * property text into typed values through Gson and reflection, and print walks the view tree.
 */
package com.elnoren.mobile;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.io.FileOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.LocalApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: what `am start` does, under Robolectric. It starts the local API server (stubs/server),
 * creates the app, puts -Dpref.FILE.KEY=value into its shared preferences (e.g. the signed-in
 * account: -Dpref.account.uid=1001), runs the SQL statements of -Dsql.HELPER=statements (split at ';')
 * in the database of the app's open helper HELPER (reached by its static get(Context) or getInstance(Context)), starts the activity named by -Dactivity with a string extra
 * for each -Dextra.NAME=value (an object for -Dextra.NAME=@CLASS{json} or @CLASS:json, made by Gson;
 * an int one for -Dintextra.NAME=5, a Bundle for -Dbundle.NAME.KEY=value; a static field NAME of the
 * activity, which some screens are handed their data through, is set from -Dstatic.NAME=json), brings it to resumed, types
 * -Dinput.ID=text into the view with that id,
 * waits -Dwait ms (1000) for the server's answers, prints the texts of its visible views and writes
 * a PNG of its window to -Dpng (target/start.png).
 * A view or fragment that no screen of the app hosts is shown in a plain host screen:
 * -Dview=CLASS (made with the screen as its context) or -Dfragment=CLASS (a dialog fragment is
 * shown as a dialog, drawn over the screen), then -Dcall=METHOD:ARG,METHOD:ARG,... calls each
 * one-argument method on it in turn (the argument a string, number, boolean or Uri, as the method takes);
 * an ARG of @FILE names a file holding a JSON array, the arguments of a method that takes that many
 * (an object in it that names its class under "@class" is made of that class, in a list too).
 * -Dadapter=CLASS makes a list adapter with the screen as its context, takes the calls and is shown in a list.
 * -Drun=CLASS runs a Runnable of the tests first, which sets up what the screen opens on (e.g. a call).
 *
 *   mvn -q test -Dtest=Start -Dactivity=com.elnoren.mobile.chat.ui.RiskWarningActivity -Dextra.webpageUrl=https://example.com/
 *   mvn -q test -Dtest=Start -Dview=com.elnoren.camera.view.GalleryRecyclerView -Dcall=addImage:file:///tmp/a.png
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        // Started before anything else and stopped only at the very end, so requests the screen
        // makes during setup and during the wait reach it.
        LocalApiServer server = LocalApiServer.start();
        Intent intent = new Intent();
        Bundle extras = new Bundle();
        // Without -Dactivity a bare AppCompatActivity is used, which serves as the plain host for
        // -Dview, -Dfragment and -Dadapter.
        String activityName = System.getProperty("activity", AppCompatActivity.class.getName());
        intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), activityName));
        // One pass over all system properties; keys without one of these prefixes, such as
        // activity or wait, are skipped here. Property order is undefined, so no branch may rely
        // on another property having been seen first.
        for (Map.Entry<Object, Object> p : System.getProperties().entrySet()) {
            String key = p.getKey().toString();
            if (key.startsWith("extra.")) {
                put(extras, key.substring("extra.".length()), p.getValue().toString());
            } else if (key.startsWith("intextra.")) {
                extras.putInt(key.substring("intextra.".length()), Integer.parseInt(p.getValue().toString()));
            } else if (key.startsWith("bundle.")) {
                // Splits at the first dot only, so -Dbundle.args.a.b=7 puts key "a.b" into the
                // bundle named args. The key must hold a dot after the prefix, or nameAndKey[1]
                // does not exist.
                String[] nameAndKey = key.substring("bundle.".length()).split("\\.", 2);
                // Reuses a bundle made for an earlier key with the same name, so several
                // -Dbundle.NAME.* properties collect into one Bundle, which is put back after each
                // addition.
                Bundle bundle = extras.containsKey(nameAndKey[0]) ? extras.getBundle(nameAndKey[0]) : new Bundle();
                put(bundle, nameAndKey[1], p.getValue().toString());
                extras.putBundle(nameAndKey[0], bundle);
            } else if (key.startsWith("pref.")) {
                // Split like the bundle keys, file name first; every value is stored as a string,
                // whatever it looks like.
                String[] fileAndKey = key.substring("pref.".length()).split("\\.", 2);
                // commit writes synchronously, so the values are stored before the Runnable and
                // the activity read them.
                RuntimeEnvironment.getApplication().getSharedPreferences(fileAndKey[0], Context.MODE_PRIVATE).edit()
                        .putString(fileAndKey[1], p.getValue().toString()).commit();
            } else if (key.startsWith("sql.")) {
                // The whole rest of the key is a fully qualified class name, so its dots are not
                // separators.
                Class<?> helperClass = Class.forName(key.substring("sql.".length()));
                Method get;
                // The method found is invoked with a null receiver, so it must be static and
                // return an SQLiteOpenHelper; if get is missing, getInstance is looked up, and its
                // absence throws.
                try {
                    get = helperClass.getMethod("get", Context.class);
                } catch (NoSuchMethodException e) {
                    get = helperClass.getMethod("getInstance", Context.class);
                }
                SQLiteOpenHelper helper = (SQLiteOpenHelper) get.invoke(null, RuntimeEnvironment.getApplication());
                // A statement may not contain ';' itself, since the text is split at every ';'. A
                // trailing ';' adds no empty statement, because String.split drops trailing empty
                // strings.
                for (String statement : p.getValue().toString().split(";")) {
                    helper.getWritableDatabase().execSQL(statement);
                }
            }
        }
        // Comes after the loop, because every extra and bundle has to be complete before it is
        // copied into the intent.
        intent.putExtras(extras);
        // The Runnable runs once preferences and SQL are in place but before static fields and the
        // activity, so it can use the signed-in state and set up what the screen reads when it is
        // created.
        if (System.getProperty("run") != null) {
            ((Runnable) Class.forName(System.getProperty("run")).newInstance()).run();
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(activityName);
        // A second pass, made after the Runnable, so a -Dstatic value replaces anything the
        // Runnable stored in the same field.
        for (Map.Entry<Object, Object> p : System.getProperties().entrySet()) {
            String key = p.getKey().toString();
            if (key.startsWith("static.")) {
                // getField finds only public fields, and set with a null receiver needs a static
                // one. The generic type lets Gson build a List<T> with typed elements rather than
                // maps.
                Field field = type.getField(key.substring("static.".length()));
                field.set(null, new Gson().fromJson(p.getValue().toString(), field.getGenericType()));
            }
        }
        // setup takes the activity through create, start, resume and visible, so its views exist
        // for findViewById below.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        Object hosted = null;
        if (System.getProperty("view") != null) {
            View view = (View) Class.forName(System.getProperty("view")).getConstructor(Context.class).newInstance(activity);
            activity.setContentView(view);
            hosted = view;
        } else if (System.getProperty("fragment") != null) {
            Fragment fragment = (Fragment) Class.forName(System.getProperty("fragment")).newInstance();
            // The activity must be a FragmentActivity; the default AppCompatActivity is one.
            FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
            if (fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).show(manager, "start");
            } else {
                // A plain fragment is added to android.R.id.content, the container of the
                // activity's content.
                manager.beginTransaction().add(android.R.id.content, fragment).commit();
            }
            // Runs the show or add now rather than on a later looper turn, so the fragment's views
            // exist before any call is made on it.
            manager.executePendingTransactions();
            hosted = fragment;
        } else if (System.getProperty("adapter") != null) {
            // The adapter is only constructed here. It is put into a ListView after the calls, so
            // the list's first layout already sees the data those calls supplied.
            hosted = Class.forName(System.getProperty("adapter")).getConstructor(Context.class).newInstance(activity);
        }
        if (hosted != null && System.getProperty("call") != null) {
            for (String call : System.getProperty("call").split(",")) {
                call(hosted, call.substring(0, call.indexOf(':')), call.substring(call.indexOf(':') + 1));
            }
        }
        // An adapter is not a View, so a ListView is made for it here; views and fragments are
        // already on screen.
        if (hosted instanceof ListAdapter) {
            ListView list = new ListView(activity);
            list.setAdapter((ListAdapter) hosted);
            activity.setContentView(list);
        }
        for (Map.Entry<Object, Object> p : System.getProperties().entrySet()) {
            String key = p.getKey().toString();
            if (key.startsWith("input.")) {
                // getIdentifier turns the resource name into an id in the app's package; the name
                // must belong to a TextView present on the screen, or findViewById returns null.
                int id = activity.getResources().getIdentifier(key.substring("input.".length()), "id", activity.getPackageName());
                ((TextView) activity.findViewById(id)).setText(p.getValue().toString());
            }
        }
        // lets answers from the local server arrive (for -Dwait ms, a second by default)
        for (int i = 0; i < Integer.getInteger("wait", 1000) / 50; i++) {
            // Real sleeps give the server's threads time to answer, and each idle then runs
            // whatever they posted to the main looper. The default of 1000 ms gives 20 rounds of
            // 50 ms, and a wait under 50 ms gives none.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        View root = activity.getWindow().getDecorView();
        // isFinishing marks a screen that closed itself during setup, whose window may then show
        // little.
        System.out.println("started " + type.getName() + (activity.isFinishing() ? " (finishing)" : ""));
        print(root);
        // The bitmap takes the decor view's laid-out size, which the configured 360 by 640 dp at
        // xhdpi makes twice that many pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // A dialog has a window of its own, so its decor view is not inside root and must be
        // printed and drawn separately.
        if (hosted instanceof DialogFragment && ((DialogFragment) hosted).getDialog() != null) {
            View dialog = ((DialogFragment) hosted).getDialog().getWindow().getDecorView();
            System.out.println("dialog:");
            print(dialog);
            // ARGB 0x99000000 is black at alpha 0x99, about 60 percent opaque, which dims the
            // screen beneath the dialog.
            canvas.drawColor(0x99000000);
            // Centres the dialog: a root 720 pixels wide and a dialog 600 pixels wide give an
            // offset of (720 - 600) / 2 = 60.
            canvas.translate((root.getWidth() - dialog.getWidth()) / 2f, (root.getHeight() - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
        }
        String png = System.getProperty("png", "target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("window " + root.getWidth() + "x" + root.getHeight() + " written to " + png);
        server.stop();
    }

    /** Puts the text, or the object that "@CLASS{json}" or "@CLASS:json" describes, into the bundle. */
    private static void put(Bundle bundle, String name, String text) throws Exception {
        // The optional ':' lets both forms match. For "@pkg.Item{...}" group 2 starts at the
        // brace, and for "@pkg.Item:{...}" the colon is consumed. DOTALL lets the JSON span
        // several lines. Text that is not '@' followed by a class name stays a plain string.
        Matcher object = Pattern.compile("@([\\w.$]+):?(.*)", Pattern.DOTALL).matcher(text);
        if (!object.matches()) {
            bundle.putString(name, text);
            return;
        }
        // Class.forName needs the binary name, so a nested class is written with '$', which the
        // pattern allows.
        Object value = new Gson().fromJson(object.group(2), Class.forName(object.group(1)));
        // Parcelable is tried first; any other value must be Serializable, or the cast throws
        // ClassCastException.
        if (value instanceof Parcelable) {
            bundle.putParcelable(name, (Parcelable) value);
        } else {
            bundle.putSerializable(name, (Serializable) value);
        }
    }

    /** Gson makes the value; an object naming its class under "@class" is made of that class, in a list too. */
    private static Object make(JsonElement json, Type type) throws Exception {
        // An "@class" member replaces the declared type, so a parameter typed as an interface or
        // base class can still get a concrete object.
        if (json.isJsonObject() && json.getAsJsonObject().has("@class")) {
            return new Gson().fromJson(json, Class.forName(json.getAsJsonObject().get("@class").getAsString()));
        }
        // Only a parameter whose raw type is exactly List gets this path. Elements are made one by
        // one so that each can carry its own "@class"; those without one are made as Object, which
        // Gson turns into maps, lists, strings, doubles or booleans.
        if (json.isJsonArray() && (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type) == List.class) {
            List<Object> list = new ArrayList<>();
            for (JsonElement element : json.getAsJsonArray()) {
                list.add(make(element, Object.class));
            }
            return list;
        }
        return new Gson().fromJson(json, type);
    }

    /** Calls the one-argument method name on target with the argument made from text. */
    private static void call(Object target, String name, String text) throws Exception {
        if (text.startsWith("@")) {
            // The file holds one JSON array, and its size picks the overload: a two-element array
            // calls the first public method with this name that takes two parameters.
            JsonArray arguments = new Gson().fromJson(new String(Files.readAllBytes(Paths.get(text.substring(1))), StandardCharsets.UTF_8), JsonArray.class);
            // getMethods lists public methods, inherited ones included, in no fixed order, so
            // among overloads with the same number of parameters the one chosen is not fixed.
            for (Method method : target.getClass().getMethods()) {
                if (method.getName().equals(name) && method.getParameterTypes().length == arguments.size()) {
                    Object[] values = new Object[arguments.size()];
                    for (int i = 0; i < values.length; i++) {
                        values[i] = make(arguments.get(i), method.getGenericParameterTypes()[i]);
                    }
                    method.invoke(target, values);
                    // Idles after the call so that the work it posted runs before the next call or
                    // the capture.
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
        }
        // Also reached for an '@' argument when no method matches the array's size; the text is
        // then tried as a single argument.
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == 1) {
                Class<?> type = method.getParameterTypes()[0];
                // Only int, boolean and Uri are converted, and any other type gets the text as a
                // String. Integer.valueOf throws on non-numeric text, and Boolean.valueOf gives
                // false for anything but "true" in any case.
                Object argument = type == int.class ? Integer.valueOf(text)
                        : type == boolean.class ? Boolean.valueOf(text)
                        : type == Uri.class ? Uri.parse(text) : text;
                method.invoke(target, argument);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached when no public method with this name takes one argument.
        throw new NoSuchMethodException(name);
    }

    private static void print(View view) {
        // isShown is false when the view or any ancestor is not visible, so a hidden branch is
        // skipped as a whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
            // The hint is appended only when the text is empty and a hint is set; a view without
            // an id prints an empty name.
            System.out.println("  " + view.getClass().getSimpleName() + " " + id + ": " + text.getText()
                    + (text.getText().length() == 0 && text.getHint() != null ? "(hint: " + text.getHint() + ")" : ""));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
