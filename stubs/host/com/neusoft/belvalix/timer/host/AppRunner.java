// The app's host for a person at a terminal: Robolectric starts the manifest's application and launcher activity, then commands from stdin drive the screens and the screen's texts are printed.
package com.neusoft.belvalix.timer.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsSpinner;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Commands, one a line (a line starting with # is skipped):
 * show; tap TARGET; type TARGET TEXT; back; wait [MS]; quit.
 * TARGET is a view's id name, its text, or a part of its text; list rows and spinner choices count
 * as views. After each command the runner lets the app work for a second and prints the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {

    private static final long SETTLE_MS = Long.getLong("runner.settle", 1000);
    private static final int MAX_ROWS = 30;

    private final PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
    private final List<Screen> stack = new ArrayList<>();
    private Application app;
    private Toast lastToast;

    /** An activity on the back stack and the request code it was started with (-1: none). */
    private static class Screen {
        ActivityController<? extends Activity> controller;
        Intent intent;
        int requestCode;
        boolean resumed;

        Activity activity() {
            return controller.get();
        }
    }

    /** A view the screen shows: its printed line, and what a tap on it does. */
    private static class Item {
        String id;
        String text;
        View view;
        Runnable tap;
        boolean printed = true;
    }

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        PackageInfo info = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        // The person at the terminal allows what the app asks for.
        if (info.requestedPermissions != null) {
            shadowOf(app).grantPermissions(info.requestedPermissions);
        }
        start(pm.getLaunchIntentForPackage(app.getPackageName()), -1);
        settle(SETTLE_MS);
        print();

        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(FileDescriptor.in), StandardCharsets.UTF_8));
        String line;
        while (!stack.isEmpty() && (line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            out.println("> " + line);
            String[] words = line.split("\\s+", 2);
            String rest = words.length > 1 ? words[1] : "";
            try {
                if (!command(words[0], rest)) {
                    break;
                }
            } catch (RuntimeException e) {
                out.println("! " + e);
                e.printStackTrace(out);
            }
        }
    }

    private boolean command(String name, String rest) throws InterruptedException {
        switch (name) {
            case "quit":
                return false;
            case "show":
                break;
            case "wait":
                settle(rest.isEmpty() ? 3000 : Long.parseLong(rest));
                break;
            case "back":
                back();
                settle(SETTLE_MS);
                break;
            case "tap": {
                Item item = find(rest, false);
                item.tap.run();
                settle(SETTLE_MS);
                break;
            }
            case "type": {
                int space = rest.lastIndexOf(' ');
                String target = rest;
                String text = "";
                Item item = null;
                // The target is the longest leading part that names a text field.
                while (item == null && space > 0) {
                    target = rest.substring(0, space);
                    text = rest.substring(space + 1);
                    item = findOrNull(target, true);
                    space = rest.lastIndexOf(' ', space - 1);
                }
                if (item == null) {
                    throw new IllegalArgumentException("no text field: " + rest);
                }
                ((EditText) item.view).setText(text);
                settle(SETTLE_MS);
                break;
            }
            default:
                out.println("? commands: show, tap TARGET, type TARGET TEXT, back, wait [MS], quit");
                return true;
        }
        print();
        return !stack.isEmpty();
    }

    /** Lets the app run for the given real time, its clock keeping pace, and follows what it starts and finishes. */
    private void settle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            follow();
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end && !stack.isEmpty());
    }

    private void follow() {
        List<Intent> started = new ArrayList<>();
        Map<Intent, Integer> requestCodes = new IdentityHashMap<>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            started.add(0, intent);
        }
        if (!stack.isEmpty()) {
            ShadowActivity shadow = shadowOf(top().activity());
            ShadowActivity.IntentForResult forResult;
            while ((forResult = shadow.getNextStartedActivityForResult()) != null) {
                requestCodes.put(forResult.intent, forResult.requestCode);
            }
        }
        for (Intent next : started) {
            Integer requestCode = requestCodes.get(next);
            start(next, requestCode == null ? -1 : requestCode);
        }
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            startService(intent);
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen screen = stack.get(i);
            if (screen.activity().isFinishing()) {
                remove(screen);
            }
        }
        if (!stack.isEmpty() && !top().resumed) {
            top().controller.resume();
            top().resumed = true;
        }
    }

    private void start(Intent intent, int requestCode) {
        ComponentName component = intent.getComponent();
        PackageManager pm = app.getPackageManager();
        if (component == null) {
            ResolveInfo resolved = pm.resolveActivity(intent, 0);
            component = resolved == null || resolved.activityInfo == null ? null
                    : new ComponentName(resolved.activityInfo.packageName, resolved.activityInfo.name);
        }
        if (component == null || !app.getPackageName().equals(component.getPackageName())) {
            out.println("(leaves the app: " + intent + ")");
            return;
        }
        int launchMode;
        Class<? extends Activity> type;
        try {
            launchMode = pm.getActivityInfo(component, 0).launchMode;
            type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            out.println("(no such activity: " + component.getClassName() + ")");
            return;
        }
        int flags = intent.getFlags();
        boolean singleTask = launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE;
        boolean singleTop = launchMode == ActivityInfo.LAUNCH_SINGLE_TOP || (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        boolean clearTop = (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                remove(top());
            }
        }
        Screen existing = null;
        for (int i = stack.size() - 1; i >= 0 && existing == null; i--) {
            if (stack.get(i).activity().getClass() == type && !stack.get(i).activity().isFinishing()) {
                existing = stack.get(i);
            }
        }
        if (existing != null && (singleTask || clearTop || (singleTop && existing == top()))) {
            while (top() != existing) {
                remove(top());
            }
            if (singleTask || singleTop) {
                if (existing.resumed) {
                    existing.controller.pause();
                    existing.resumed = false;
                }
                existing.controller.newIntent(intent);
                return;
            }
            remove(existing);
        }
        if (!stack.isEmpty() && top().resumed) {
            top().controller.pause().stop();
            top().resumed = false;
        }
        Screen screen = new Screen();
        screen.intent = intent;
        screen.requestCode = requestCode;
        screen.controller = Robolectric.buildActivity(type, intent).setup();
        screen.resumed = true;
        stack.add(screen);
    }

    private void startService(Intent intent) {
        try {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException | RuntimeException e) {
            out.println("(service not started: " + intent + ": " + e + ")");
        }
    }

    private void remove(Screen screen) {
        boolean wasTop = screen == top();
        if (screen.resumed) {
            screen.controller.pause();
        }
        screen.controller.stop().destroy();
        stack.remove(screen);
        if (wasTop && screen.requestCode >= 0 && !stack.isEmpty()) {
            ShadowActivity finished = shadowOf(screen.activity());
            shadowOf(top().activity()).callOnActivityResult(screen.requestCode, finished.getResultCode(), finished.getResultIntent());
        }
    }

    private Screen top() {
        return stack.get(stack.size() - 1);
    }

    private void back() {
        List<Dialog> dialogs = shownDialogs();
        if (!dialogs.isEmpty()) {
            dialogs.get(dialogs.size() - 1).onBackPressed();
        } else {
            top().activity().onBackPressed();
        }
    }

    private List<Dialog> shownDialogs() {
        List<Dialog> dialogs = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                dialogs.add(dialog);
            }
        }
        return dialogs;
    }

    /** The views of the screen, the topmost window first. */
    private List<Item> items() {
        List<Item> items = new ArrayList<>();
        List<Dialog> dialogs = shownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Item header = new Item();
            header.text = "-- dialog --";
            items.add(header);
            collect(dialogs.get(i).getWindow().getDecorView(), items, true);
        }
        if (!dialogs.isEmpty()) {
            Item header = new Item();
            header.text = "-- under the dialog --";
            items.add(header);
        }
        collect(top().activity().getWindow().getDecorView(), items, true);
        return items;
    }

    private void print() {
        if (stack.isEmpty()) {
            out.println("(app closed)");
            return;
        }
        out.println("== " + top().activity().getClass().getSimpleName());
        for (Item item : items()) {
            if (item.printed) {
                out.println(item.id == null ? "  " + item.text : item.id + ": " + item.text);
            }
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            lastToast = toast;
            List<Item> texts = new ArrayList<>();
            if (toast.getView() != null) {
                collect(toast.getView(), texts, false);
            }
            out.println("toast: " + (texts.isEmpty() ? ShadowToast.getTextOfLatestToast() : join(texts)));
        }
        out.println();
    }

    private Item find(String target, boolean textField) {
        Item item = findOrNull(target, textField);
        if (item == null) {
            throw new IllegalArgumentException("not on the screen: " + target);
        }
        return item;
    }

    private Item findOrNull(String target, boolean textField) {
        List<Item> items = items();
        for (int pass = 0; pass < 3; pass++) {
            for (Item item : items) {
                if (item.view == null || (textField ? !(item.view instanceof EditText) : item.tap == null)) {
                    continue;
                }
                boolean match = pass == 0 ? target.equals(item.id)
                        : pass == 1 ? target.equals(plain(item.view, item.text)) : item.text.contains(target);
                if (match) {
                    return item;
                }
            }
        }
        return null;
    }

    private static String plain(View view, String text) {
        return view instanceof TextView ? String.valueOf(((TextView) view).getText()) : text;
    }

    /** Collects the visible views under view; with interactive false, only their texts (a list row's content). */
    private void collect(View view, List<Item> items, boolean interactive) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            collectAdapterView((AdapterView<?>) view, items);
            return;
        }
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            collectRecyclerView((RecyclerView) view, items);
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), items, interactive);
            }
            return;
        }
        String text = describe(view);
        if (text == null) {
            return;
        }
        final Item item = new Item();
        item.id = idName(view);
        item.text = text;
        item.view = view;
        item.tap = interactive ? view::performClick : null;
        items.add(item);
    }

    private static String describe(View view) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            String text = String.valueOf(textView.getText());
            if (text.isEmpty() && textView.getHint() != null) {
                text = "(" + textView.getHint() + ")";
            }
            if (view instanceof CompoundButton) {
                return (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") + text;
            }
            if (view instanceof EditText) {
                return "{" + text + "}";
            }
            if (view instanceof Button) {
                return "[" + text + "]";
            }
            return text.isEmpty() ? null : text;
        }
        if (view instanceof ImageView && view.hasOnClickListeners()) {
            return "[image]";
        }
        return null;
    }

    private void collectAdapterView(final AdapterView<?> list, List<Item> items) {
        final Adapter adapter = list.getAdapter();
        String id = idName(list);
        if (list instanceof AbsSpinner) {
            List<String> choices = new ArrayList<>();
            for (int i = 0; i < adapter.getCount(); i++) {
                final int position = i;
                Item choice = new Item();
                choice.id = id + "[" + i + "]";
                choice.text = rowText(adapter.getView(i, null, list));
                choice.view = list;
                choice.tap = () -> list.setSelection(position);
                choice.printed = false;
                items.add(choice);
                choices.add(choice.text);
            }
            Item spinner = new Item();
            spinner.id = id;
            spinner.view = list;
            spinner.text = (list.getSelectedView() != null ? rowText(list.getSelectedView())
                    : list.getSelectedItemPosition() >= 0 ? choices.get(list.getSelectedItemPosition()) : "")
                    + " (choices: " + String.join(" | ", choices) + ")";
            items.add(spinner);
            return;
        }
        int count = adapter.getCount();
        for (int i = 0; i < count && i < MAX_ROWS; i++) {
            final int position = i;
            View child = list.getChildAt(i - list.getFirstVisiblePosition());
            final View row = i >= list.getFirstVisiblePosition() && child != null ? child : adapter.getView(i, null, list);
            Item item = new Item();
            item.id = id + "[" + i + "]";
            item.text = rowText(row);
            item.view = row;
            item.tap = () -> list.performItemClick(row, position, adapter.getItemId(position));
            items.add(item);
        }
        addMore(items, id, count);
    }

    private void collectRecyclerView(RecyclerView list, List<Item> items) {
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        String id = idName(list);
        int count = adapter.getItemCount();
        for (int i = 0; i < count && i < MAX_ROWS; i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder == null) {
                holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
                adapter.bindViewHolder(holder, i);
            }
            final View row = holder.itemView;
            Item item = new Item();
            item.id = id + "[" + i + "]";
            item.text = rowText(row);
            item.view = row;
            item.tap = row::performClick;
            items.add(item);
        }
        addMore(items, id, count);
    }

    private void addMore(List<Item> items, String id, int count) {
        if (count > MAX_ROWS) {
            Item more = new Item();
            more.id = id;
            more.text = "... " + (count - MAX_ROWS) + " more";
            items.add(more);
        } else if (count == 0) {
            Item empty = new Item();
            empty.id = id;
            empty.text = "(empty)";
            items.add(empty);
        }
    }

    private String rowText(View row) {
        List<Item> texts = new ArrayList<>();
        collect(row, texts, false);
        return join(texts);
    }

    private static String join(List<Item> items) {
        List<String> texts = new ArrayList<>();
        for (Item item : items) {
            texts.add(item.text);
        }
        return String.join(" | ", texts);
    }

    private String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
