/*
 * Keeps a stack of BaseFragment instances in the single container view, mirroring each push and
 * pop with one fragment transaction so only the top fragment is shown and the ones below stay
 * added but hidden. mFragments, not the FragmentManager back stack, decides the order:
 * navigationAdd hides the current top and adds the new one, navigationPopBack removes the top and
 * shows the one beneath, and navigationPopTo pops repeatedly. Every transaction commits with state
 * loss allowed, so navigation still goes through after the activity has saved its state.
 */
package com.sylalin.dessert;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

/**
 * 基础Activity：在 R.id.fragment_container_view 中维护一个 Fragment 栈，Fragment 的 tag 为其类名
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Main-thread handler that subclasses use to post work to the UI thread.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Ordered bottom to top; the last element is the visible fragment.
     */
    private final ArrayList<BaseFragment> mFragments = new ArrayList<>();

    public void startActivity(Class<? extends Activity> cls) {
        this.startActivity(new Intent(this, cls));
    }

    public void navigationClear() {
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        for (BaseFragment fragment : this.mFragments) {
            transaction.remove(fragment);
        }
        // The commit runs asynchronously, so the fragments are only actually removed later, while
        // the list is emptied at once.
        transaction.commitAllowingStateLoss();
        this.mFragments.clear();
    }

    public void navigationAdd(BaseFragment fragment) {
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        if (!this.mFragments.isEmpty()) {
            // Hiding the old top in the same transaction as the add means only the new fragment is
            // visible once it commits.
            transaction.hide(this.getTopFragment());
        }
        // The tag is the fragment's simple class name, which is what navigationPopTo compares
        // against; two fragments of the same class share a tag.
        transaction.add(R.id.fragment_container_view, fragment, fragment.getClass().getSimpleName());
        transaction.commitAllowingStateLoss();
        this.mFragments.add(fragment);
    }

    public void navigationReplace(BaseFragment fragment) {
        this.navigationClear();
        this.navigationAdd(fragment);
    }

    public void navigationPopBack() {
        if (this.mFragments.isEmpty()) {
            return;
        }
        // Taken out of the list first so that getTopFragment below already returns the fragment
        // underneath it.
        BaseFragment top = this.mFragments.remove(this.mFragments.size() - 1);
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.remove(top);
        if (!this.mFragments.isEmpty()) {
            transaction.show(this.getTopFragment());
        }
        transaction.commitAllowingStateLoss();
    }

    public void navigationPopTo(String tag) {
        // Stops when one fragment is left, so the bottom is never popped: with A, B, C stacked and
        // tag "A", C and B are removed; a tag that matches nothing also pops down to A.
        while (this.mFragments.size() > 1 && !tag.equals(this.getTopFragment().getTag())) {
            this.navigationPopBack();
        }
    }

    public int getFragmentCount() {
        return this.mFragments.size();
    }

    public BaseFragment getTopFragment() {
        // Returns null on an empty stack, which navigationAdd avoids by checking isEmpty first.
        return this.mFragments.isEmpty() ? null : this.mFragments.get(this.mFragments.size() - 1);
    }
}
