package com.sylalin.dessert;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylalin.dessert.databinding.ActivityLoginBinding;
import com.sylalin.dessert.databinding.FragmentBillDetailBinding;
import com.sylalin.dessert.databinding.FragmentPayBinding;
import com.sylalin.dessert.databinding.FragmentSaleSearchBinding;
import com.sylalin.dessert.databinding.FragmentSaleTabBinding;
import com.sylalin.dessert.login.LoginActivity;
import com.sylalin.dessert.pay.CashPayFragment;
import com.sylalin.dessert.sale.SaleSearchFragment;
import com.sylalin.dessert.service.BillUploadService;
import com.sylalin.util.SylalinAlertDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ComponentController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** The host's part for tests and the start: backend stand-in, service binding, launching and waiting. */
public final class Host {
    private Host() {
    }

    public static BackendServer backend() {
        return BackendServer.start();
    }

    /** Starts the app as the launcher does: LoginActivity from the manifest's launch intent. */
    public static LoginActivity launch() {
        backend();
        // Destroys whatever the previous test left before building new screens.
        endRun();
        // Granted up front, so no permission prompt interrupts the login flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA, android.Manifest.permission.BLUETOOTH_CONNECT);
        // what Android does on bindService: the service is created and its binder handed to the connection
        BillUploadService service = service(BillUploadService.class, null).get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), BillUploadService.class), service.onBind(null));
        // The manifest's launch intent, so LoginActivity gets what the launcher would pass.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return run(Robolectric.buildActivity(LoginActivity.class, intent)).setup().get();
    }

    /** From the start: launches the app, logs in on the ordinary tab and returns the main screen. */
    public static MainActivity login(String tenant, String user, String password) {
        return login(launch(), tenant, user, password);
    }

    public static MainActivity login(LoginActivity login, String tenant, String user, String password) {
        ActivityLoginBinding binding = ActivityLoginBinding.bind(content(login));
        // The login is only attempted with the agreement ticked.
        check(binding.theAgreeCheckBox);
        binding.theMerchantCodeEditText.setText(tenant);
        binding.theUserEditText.setText(user);
        binding.thePasswordEditText.setText(password);
        click(binding.theLoginButton);
        waitFor("the main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity main = next(login, MainActivity.class);
        idle();
        return main;
    }

    /** Opens the activity the given one started last, as Android would: the one below is paused, stopped and its state saved. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent;
        // Skips intents for other activities. Fails once the queue runs out without one for cls.
        do {
            intent = shadowOf(from).getNextStartedActivity();
            if (intent == null) fail("expected " + cls.getSimpleName() + " to be started");
        } while (intent.getComponent() == null || !cls.getName().equals(intent.getComponent().getClassName()));
        ActivityController<?> below = controller(from);
        // Same order as Android: the lower screen pauses, the new one starts and resumes, then the
        // lower one stops and saves its state.
        if (below != null) below.pause();
        ActivityController<T> above = run(Robolectric.buildActivity(cls, intent)).setup();
        if (below != null) {
            below.stop().saveInstanceState(new Bundle());
            sBelow.put(above, below);
        }
        return above.get();
    }

    /** Runs the main looper; started services run, and when a started activity has finished, the one below it comes back, as Android would. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        // A started service may start others, so the loop continues until none is queued. Each
        // start gets the next start id.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                service(Class.forName(started.getComponent().getClassName()).asSubclass(Service.class), started).startCommand(0, ++sStartId);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Iterates a copy because entries are removed inside the loop.
        for (ActivityController<?> above : new ArrayList<>(sBelow.keySet())) {
            if (!above.get().isFinishing()) continue;
            ActivityController<?> below = sBelow.remove(above);
            // The lower screen resumes before the finishing one stops and is destroyed.
            above.pause();
            below.restart().resume();
            above.stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    // one running instance a service, created on its first start or bind; one that stopped itself is created anew
    @SuppressWarnings("unchecked")
    private static <S extends Service> ServiceController<S> service(Class<S> cls, Intent intent) {
        ServiceController<S> running = (ServiceController<S>) sServices.get(cls);
        // A service that stopped itself is destroyed and built again on its next start or bind.
        if (running == null || shadowOf(running.get()).isStoppedBySelf()) {
            if (running != null) running.destroy();
            running = run(Robolectric.buildService(cls, intent)).create();
            sServices.put(cls, running);
        }
        return running;
    }

    private static ActivityController<?> controller(Activity activity) {
        for (ComponentController<?, ?> c : sRun) {
            if (c instanceof ActivityController && c.get() == activity) return (ActivityController<?>) c;
        }
        return null;
    }

    public static void waitFor(String what, BooleanSupplier condition) {
        // 30 s wall-clock limit. Each round idles first, so the condition sees the effects of
        // posted work.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                // Gives background threads time before the next round.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static View content(Activity activity) {
        // The first child of android.R.id.content is the inflated layout's root.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The title and message of the alert dialog showing on top, or null. */
    public static String alert(FragmentActivity activity) {
        idle();
        String text = null;
        // The last dialog with a view counts as the one on top. The text is "title:message", e.g.
        // "退货成功:" when the message is empty.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SylalinAlertDialog && f.getView() != null) {
                text = ((TextView) f.getView().findViewById(R.id.theTitleTextView)).getText() + ":" + ((TextView) f.getView().findViewById(R.id.theMessageTextView)).getText();
            }
        }
        return text;
    }

    /** Taps the view as a user would: only one that is shown and has a size after layout. */
    public static void click(View view) {
        clickWithoutWaiting(view);
        idle();
    }

    /** Taps as click does, but leaves the main looper for the test to run: for what the tap shows only briefly. */
    public static void clickWithoutWaiting(View view) {
        // Idles first so layout has run and sizes are real. A view of size 0 fails like a hidden
        // one.
        idle();
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            fail("a user can't tap " + (view.getId() == View.NO_ID ? view : view.getResources().getResourceEntryName(view.getId()))
                    + (view.isShown() ? " of size " + view.getWidth() + "x" + view.getHeight() : ": not shown"));
        }
        view.performClick();
    }

    /** Ticks the box as a user would: a tap when it isn't ticked. */
    public static void check(CompoundButton box) {
        if (!box.isChecked()) click(box);
    }

    /** Opens the drawer with the menu button of the screen showing and taps its entry of that name. */
    public static void drawer(MainActivity main, String name) {
        DrawerLayout drawer = main.findViewById(R.id.drawerLayout);
        click(main.getTopFragment().getView().findViewById(R.id.theMenuImageView));
        slide(drawer, true);
        androidx.recyclerview.widget.RecyclerView menu = main.findViewById(R.id.menuRecyclerView);
        // Entry positions come from MainNavItem.list(), which must match the menu adapter's order.
        for (int i = 0; i < com.sylalin.dessert.pojo.MainNavItem.list().size(); i++) {
            if (!com.sylalin.dessert.pojo.MainNavItem.list().get(i).name.equals(name)) continue;
            // Scrolling binds the row, so its view holder exists.
            menu.scrollToPosition(i);
            idle();
            click(menu.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.theContentLayout));
            slide(drawer, false);
            return;
        }
        fail("no drawer entry " + name);
    }

    // Robolectric draws no frames: the drawer's slide runs here as each drawn frame would run it
    private static void slide(DrawerLayout drawer, boolean open) {
        // At most 100 frames of 16 ms, 1.6 s of looper time.
        for (int i = 0; i < 100 && drawer.isOpen() != open; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    /** Taps the button with that text on the alert dialog showing on top. */
    public static void answer(FragmentActivity activity, String button) {
        idle();
        View top = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SylalinAlertDialog && f.getView() != null) top = f.getView();
        }
        // Only these three buttons are tried, in this order.
        for (int id : new int[]{R.id.theCancelButton, R.id.theConfirmButton, R.id.theConfirmButtonEx}) {
            if (top != null && ((TextView) top.findViewById(id)).getText().toString().equals(button)) {
                click(top.findViewById(id));
                return;
            }
        }
        fail("no alert button " + button);
    }

    /** The last added fragment of that class with a view, looked for through the child fragments too, or null. */
    public static <T extends Fragment> T find(FragmentActivity activity, Class<T> cls) {
        idle();
        return find(activity.getSupportFragmentManager(), cls);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T find(FragmentManager manager, Class<T> cls) {
        T found = null;
        for (Fragment f : manager.getFragments()) {
            // A later match, or a match among a fragment's children, replaces an earlier one. So
            // the deepest, last-added fragment wins.
            if (cls.isInstance(f) && f.isAdded() && f.getView() != null) found = (T) f;
            T child = f.isAdded() ? find(f.getChildFragmentManager(), cls) : null;
            if (child != null) found = child;
        }
        return found;
    }

    public static <T extends Fragment> T findShowing(FragmentActivity activity, Class<T> cls) {
        T found = find(activity, cls);
        assertNotNull(cls.getSimpleName() + " showing", found);
        return found;
    }

    // 按钮点击有 600ms 防抖
    public static void pause() {
        try {
            // 650 ms clears the 600 ms debounce with a margin.
            Thread.sleep(650);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    // 搜商品页输入编码后回车，如键盘扫描枪；给了金额时等到合计为此金额
    public static void add(FragmentActivity activity, FragmentSaleTabBinding sale, String code, String amount) {
        FragmentSaleSearchBinding search = FragmentSaleSearchBinding.bind(find(activity, SaleSearchFragment.class).getView());
        // Focus first, so the Enter key goes to the input.
        search.theInputEditText.requestFocus();
        search.theInputEditText.setText(code);
        search.theInputEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        if (amount != null) waitFor("amount " + amount, () -> amount.equals(sale.theAmountTextView.getText().toString()));
    }

    /** Taps the digits on the number pad of the dialog and its confirm button. */
    public static void keypad(Fragment dialog, String digits) {
        View v = dialog.getView();
        for (char c : digits.toCharArray()) {
            // '.' maps to btnDot and digits to btn0–btn9. E.g. "12.5" taps btn1, btn2, btnDot,
            // btn5, then confirm.
            click(v.findViewById(v.getResources().getIdentifier(c == '.' ? "btnDot" : "btn" + c, "id", v.getContext().getPackageName())));
        }
        click(v.findViewById(R.id.btnConfirm));
    }

    public static void paid(MainActivity main, FragmentSaleTabBinding sale) {
        // Both the sale page on top and a total of ￥0.00 show that the paid bill was closed and a
        // new one opened.
        waitFor("the next bill", () -> "SaleTagFragment".equals(main.getTopFragment().getTag())
                && "￥0.00".equals(sale.theAmountTextView.getText().toString()));
    }

    // 结算，现金付款，回到新单；返回单号
    public static String payCash(MainActivity main, FragmentSaleTabBinding sale, String cash) {
        // Each tap here follows a pause because of the 600 ms debounce.
        pause();
        click(sale.thePayButton);
        waitFor("the bill detail", () -> "BillDetailFragment".equals(main.getTopFragment().getTag()));
        FragmentBillDetailBinding detail = FragmentBillDetailBinding.bind(main.getTopFragment().getView());
        String billNo = detail.billNoTextView.getText().toString();
        pause();
        click(detail.thePayButton);
        waitFor("the pay screen", () -> find(main, CashPayFragment.class) != null);
        keypad(find(main, CashPayFragment.class), cash);
        paid(main, sale);
        return billNo;
    }

    public static void paymentTab(FragmentPayBinding pay, String name) {
        for (int i = 0; i < pay.thePaymentLayout.getChildCount(); i++) {
            TextView tab = (TextView) pay.thePaymentLayout.getChildAt(i);
            if (tab.getText().toString().equals(name)) {
                pause();
                click(tab);
                return;
            }
        }
        throw new AssertionError("no payment tab " + name);
    }

    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        // Null if the row can't be bound at that position.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Every component built through run, destroyed in reverse order by endRun.
     */
    private static final List<ComponentController<?, ?>> sRun = new ArrayList<>();
    // started activity -> the one below it, stopped until it finishes
    private static final Map<ActivityController<?>, ActivityController<?>> sBelow = new LinkedHashMap<>();
    private static final Map<Class<?>, ServiceController<?>> sServices = new HashMap<>();
    private static int sStartId;

    private static <C extends ComponentController<?, ?>> C run(C controller) {
        sRun.add(controller);
        return controller;
    }

    /** Ends what the previous test left running (screens still observing the event bus, the upload thread), as the end of the app's process would. */
    private static void endRun() {
        // Reverse order: later screens and services end before those they were started from.
        for (int i = sRun.size() - 1; i >= 0; i--) {
            try {
                sRun.get(i).destroy();
            } catch (RuntimeException e) {
                // already ended
            }
        }
        sRun.clear();
        sBelow.clear();
        sServices.clear();
        // screens built without Host (Robolectric.buildActivity) are never destroyed: a new process has a new event bus
        try {
            java.lang.reflect.Field bus = com.sylalin.dessert.common.RxBus.class.getDeclaredField("sInstance");
            bus.setAccessible(true);
            // Clears the RxBus singleton so the next test gets a new bus.
            bus.set(null, null);
            // nor FileProvider's roots, which name the previous test's directories
            java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
