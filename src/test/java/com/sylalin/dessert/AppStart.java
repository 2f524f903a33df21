/*
 * A single Robolectric test that drives the login and main screens through Host helpers and writes
 * what is visible to standard output. The version text is read through ActivityLoginBinding,
 * Host.login returns the MainActivity, and print walks each view tree depth first.
 */
package com.sylalin.dessert;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.sylalin.dessert.databinding.ActivityLoginBinding;
import com.sylalin.dessert.login.LoginActivity;
import com.sylalin.dessert.pojo.MainNavItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: runs the app in Robolectric, logs in with a seeded account and prints what the screens show. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        LoginActivity login = Host.launch();
        ActivityLoginBinding binding = ActivityLoginBinding.bind(Host.content(login));
        System.out.println("== " + login.getClass().getSimpleName() + " " + binding.theVersionTextView.getText());
        print(Host.content(login), "");
        // Host.login takes the launched login activity and returns the resulting MainActivity; the
        // tag of its top fragment is printed.
        MainActivity main = Host.login(login, "88888888", "1001", "123456");
        System.out.println("== " + main.getClass().getSimpleName() + ": " + main.getTopFragment().getTag());
        for (MainNavItem item : MainNavItem.list()) System.out.println("  drawer: " + item.name);
        print(main.getTopFragment().getView(), "");
    }

    private static void print(View view, String indent) {
        // A null or non-visible view ends the walk, so nothing beneath it is printed.
        if (view == null || view.getVisibility() != View.VISIBLE) return;
        // Branch order matters: TabLayout is tested before ViewGroup and EditText before TextView,
        // because each extends the later type. A matched TabLayout prints its tab titles and its
        // children are not visited.
        if (view instanceof TabLayout) {
            TabLayout tabs = (TabLayout) view;
            for (int i = 0; i < tabs.getTabCount(); i++) System.out.println(indent + "tab: " + tabs.getTabAt(i).getText());
        } else if (view instanceof EditText) {
            System.out.println(indent + "EditText: " + ((EditText) view).getText() + " (" + ((EditText) view).getHint() + ")");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null && view.isClickable()) {
            System.out.println(indent + "icon: " + view.getResources().getResourceEntryName(view.getId()) + " " + view.getWidth() + "x" + view.getHeight());
        } else if (view instanceof ViewGroup) {
            // Each level of children is indented by one more space.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + " ");
        }
    }
}
