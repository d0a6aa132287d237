// The app's host under Robolectric: starts the manifest's application and launcher activity as Android does, follows the activities they start and finish, and finds, taps and prints what the screen shows.
package com.neusoft.belvalix.timer.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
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

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Made inside a Robolectric test (the runner AppRunner, or a test of a job): start() grants the
 * manifest's permissions but the refused ones, and starts the launcher activity; after each step
 * settle() lets the app work, answering the system's permission requests as granted so far. A
 * target is a view's id name, its text, or a part of its text; list rows and spinner choices count
 * as views.
 */
public class AppHost {

    private static final int MAX_ROWS = 30;

    private final List<Screen> stack = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private final PrintStream out;
    private Object lastPermissionRequest;
    private Toast lastToast;

    /** An activity on the back stack and the request code it was started with (-1: none). */
    private static class Screen {
        ActivityController<? extends Activity> controller;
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

    private AppHost(PrintStream out) {
        this.out = out;
    }

    /** Starts the app; what it prints about leaving the app or a failed service goes to out. */
    public static AppHost start(PrintStream out, String... refusedPermissions) throws Exception {
        // Each activity on its own context, as on a device (receivers get their activity: ShadowReceiverContextImpl).
        System.setProperty("robolectric.createActivityContexts", "true");
        AppHost host = new AppHost(out);
        PackageManager pm = host.app.getPackageManager();
        PackageInfo info = pm.getPackageInfo(host.app.getPackageName(), PackageManager.GET_PERMISSIONS);
        List<String> granted = new ArrayList<>();
        for (String permission : info.requestedPermissions == null ? new String[0] : info.requestedPermissions) {
            if (!Arrays.asList(refusedPermissions).contains(permission)) {
                granted.add(permission);
            }
        }
        shadowOf(host.app).grantPermissions(granted.toArray(new String[0]));
        host.start(pm.getLaunchIntentForPackage(host.app.getPackageName()), -1);
        return host;
    }

    /** The activity on top, or null once the app has closed. */
    public Activity activity() {
        return stack.isEmpty() ? null : top().activity();
    }

    public void tap(String target) {
        find(target, false).tap.run();
    }

    /** Types text into the text field target names. */
    public void type(String target, String text) {
        ((EditText) find(target, true).view).setText(text);
    }

    /** Settles until the condition holds, for at most ms; tells whether it holds. */
    public boolean settleUntil(BooleanSupplier condition, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            settle(50);
        }
        return condition.getAsBoolean();
    }

    /** Lets the app run for the given real time, its clock keeping pace, and follows what it starts and finishes. */
    public void settle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            follow();
            answerPermissionRequest();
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
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                continue; // the system's permission dialog: answerPermissionRequest
            }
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

    /** The system's permission dialog: it pauses the activity, answers with what is granted, and resumes it. */
    private void answerPermissionRequest() {
        if (stack.isEmpty()) {
            return;
        }
        ShadowActivity.PermissionsRequest request = shadowOf(top().activity()).getLastRequestedPermission();
        if (request == null || request == lastPermissionRequest) {
            return;
        }
        lastPermissionRequest = request;
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = top().activity().checkSelfPermission(request.requestedPermissions[i]);
        }
        top().controller.pause();
        top().activity().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        top().controller.resume();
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

    /** The back key, pressed and released on the topmost window (a popup over the activity gets it first). */
    public void back() {
        List<Dialog> dialogs = shownDialogs();
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
            if (!dialogs.isEmpty()) {
                dialogs.get(dialogs.size() - 1).dispatchKeyEvent(key);
            } else {
                top().activity().dispatchKeyEvent(key);
            }
        }
    }

    private List<Dialog> shownDialogs() {
        List<Dialog> dialogs = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context context = dialog.getContext();
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            // A dialog shows over its own activity only.
            if (dialog.isShowing() && (!(context instanceof Activity) || context == top().activity())) {
                dialogs.add(dialog);
            }
        }
        return dialogs;
    }

    /** The views of the screen, the topmost window first. */
    private List<Item> items() {
        List<Item> items = new ArrayList<>();
        collect(top().activity().getWindow().getDecorView(), items, true);
        for (Dialog dialog : shownDialogs()) {
            Item header = new Item();
            header.text = "-- dialog --";
            items.add(header);
            collect(dialog.getWindow().getDecorView(), items, true);
        }
        return items;
    }

    /** The top activity's name and one line per view shown, then the dialogs over it. */
    public String screen() {
        if (stack.isEmpty()) {
            return "(app closed)\n";
        }
        StringBuilder screen = new StringBuilder("== " + top().activity().getClass().getSimpleName() + "\n");
        for (Item item : items()) {
            if (item.printed) {
                screen.append(item.id == null ? "  " + item.text : item.id + ": " + item.text).append('\n');
            }
        }
        return screen.toString();
    }

    /** Prints the screen and a toast shown since the last print. */
    public void print() {
        out.print(screen());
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

    /** The topmost match: by id, by whole text, by part of the text; views that react to a tap first. */
    private Item findOrNull(String target, boolean textField) {
        List<Item> items = items();
        for (int pass = 0; pass < 6; pass++) {
            for (int i = items.size() - 1; i >= 0; i--) {
                Item item = items.get(i);
                if (item.view == null || (textField ? !(item.view instanceof EditText) : item.tap == null)
                        || (pass % 2 == 0 && !textField && !reacts(item))) {
                    continue;
                }
                boolean match = pass < 2 ? target.equals(item.id)
                        : pass < 4 ? target.equals(plain(item.view, item.text)) : item.text.contains(target);
                if (match) {
                    return item;
                }
            }
        }
        return null;
    }

    private static boolean reacts(Item item) {
        return item.view.isClickable() || item.view.hasOnClickListeners() || !(item.view instanceof TextView);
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
        item.tap = interactive ? clickTarget(view)::performClick : null;
        items.add(item);
    }

    /** As a touch does, a tap on a view that takes no clicks goes to the nearest parent that does. */
    private static View clickTarget(View view) {
        for (View target = view; target != null; target = target.getParent() instanceof View ? (View) target.getParent() : null) {
            if (target.isClickable() || target.hasOnClickListeners()) {
                return target;
            }
        }
        return view;
    }

    /** The buttons inside a list row, tapped as ROW_ID.VIEW_ID (not printed: the row's line shows their text). */
    private void addRowButtons(String rowId, View row, List<Item> items) {
        List<Item> inside = new ArrayList<>();
        collect(row, inside, true);
        for (Item button : inside) {
            if (button.view != row && (button.view.isClickable() || button.view.hasOnClickListeners())) {
                button.id = rowId + "." + button.id;
                button.printed = false;
                items.add(button);
            }
        }
    }

    private static String describe(View view) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            String text = String.valueOf(textView.getText());
            if (text.isEmpty() && textView.getHint() != null) {
                text = "(" + textView.getHint() + ")";
            }
            if (view instanceof CompoundButton) {
                return ((((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") + text).trim();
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
            addRowButtons(item.id, row, items);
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
            addRowButtons(item.id, row, items);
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
