/*
 * Checks that every generated view-binding class can inflate its own layout in a themed
 * AppCompatActivity, by reflection over the source files in the databinding package. It gathers
 * each failure, either an exception from inflate or a null root, and reports them all in one
 * assertion.
 */
package com.sylalin.dessert;

import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BindingInflateTest {

    // 每个 databinding 类都能从自己的布局 inflate，布局缺少视图时 bind() 抛出异常
    @Test
    public void everyBindingInflatesFromItsLayout() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        LayoutInflater inflater = controller.setup().get().getLayoutInflater();

        // The path is relative to the working directory, so the test only finds the sources when
        // run from the module directory; a missing directory gives null and fails below.
        String[] files = new File("src/main/java/com/sylalin/dessert/databinding").list();
        assertTrue(files != null && files.length > 0);
        List<String> failures = new ArrayList<>();
        for (String file : files) {
            String name = "com.sylalin.dessert.databinding." + file.replace(".java", "");
            try {
                // Exceptions thrown inside inflate, such as bind failing on a missing view, arrive
                // wrapped in InvocationTargetException. Other reflective errors, like a class with
                // no such method, escape and fail the test at once.
                Object binding = Class.forName(name).getMethod("inflate", LayoutInflater.class).invoke(null, inflater);
                if (((ViewBinding) binding).getRoot() == null) {
                    failures.add(name + ": no root");
                }
            } catch (InvocationTargetException e) {
                failures.add(name + ": " + e.getCause());
            }
        }
        // All failures are joined one per line, so a single run shows every broken layout.
        assertTrue(String.join("\n", failures), failures.isEmpty());
    }
}
