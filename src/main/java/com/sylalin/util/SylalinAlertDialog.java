/*
 * Builds and shows a modal alert as a fragment dialog with up to three buttons, and also offers a
 * plain text-input dialog helper. Each static helper creates an instance through newInstance,
 * which stores the type in the arguments. It then applies chained setters that mostly just store
 * fields, and calls show. onCreateView reads the type and those fields to color, label and hide
 * views, and every button dismisses the dialog before calling its listener. In the wait type,
 * onResume labels one button with a seconds countdown and starts a timer whose ticks are posted to
 * the main thread; onStop cancels it, and reaching zero fires the cancel listener and dismisses.
 */
package com.sylalin.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.sylalin.dessert.BaseDialogFragment;
import com.sylalin.dessert.R;
import com.sylalin.dessert.common.GCFunc;

import java.util.Timer;
import java.util.TimerTask;

public class SylalinAlertDialog extends BaseDialogFragment {

    /**
     * Values stored under the "type" argument; only WAIT_TYPE starts the countdown and only
     * THREE_TYPE shows the extra confirm button.
     */
    public interface Type {
        int ASK_TYPE = 1;
        int NORMAL_TYPE = 0;
        int THREE_TYPE = 3;
        int WAIT_TYPE = 2;
    }

    Button theCancelButton;
    Button theConfirmButton;
    Button theConfirmButtonEx;
    TextView theMessageTextView;
    TextView theTitleTextView;
    private ActionListener mCancelListener;
    TextView theAppInfoTextView;
    private String mCancelTitle;
    private String mConfirmTitle;
    private String mConfirmTitleEx;
    private ActionListener mConfirmListener;
    private ActionListener mConfirmListenerEx;
    private String mMessage;
    private String mTitle;
    private int mType;
    /**
     * Created by startWaitTimer and cancelled and cleared by stopWaitTimer, so they exist only
     * while a wait dialog is between onResume and onStop.
     */
    private Timer mWaitTimer;
    private TimerTask mTimerTask;

    /**
     * Bound to the main looper, so timer ticks and setter refreshes posted through it touch views
     * only on the UI thread.
     */
    private Handler mHandler;
    View theSeparatorView;
    View theSeparatorViewEx;

    /**
     * Starting value of the countdown; startWaitTimer copies it into mWaitSecond on each resume.
     */
    protected int MAX_WAIT_SECOND = 20; //最大等待是秒;
    /**
     * Seconds left, shown in a button label and decremented once per tick inside the posted
     * main-thread runnable.
     */
    private int mWaitSecond = 20; //等待秒;

    /**
     * The type goes into the arguments bundle, which the fragment manager keeps when it recreates
     * the fragment; onCreateView reads it back.
     */
    public static SylalinAlertDialog newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);

        SylalinAlertDialog fragment = new SylalinAlertDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * No cancel title or listener is given, so onCreateView hides the cancel button and its
     * separator, leaving one confirm button labelled with the constructor default.
     */
    public static void show(FragmentActivity activity, String title, String message) {
        SylalinAlertDialog.newInstance(Type.NORMAL_TYPE)
                .setTitle(title)
                .setMessage(message)
                .show(activity);
    }

    /**
     * Same single-button layout as show, but with a custom confirm label and a listener run after
     * dismissal.
     */
    public static void confirm(FragmentActivity activity, String title, String message, String confirmTitle, ActionListener confirmListener) {
        SylalinAlertDialog.newInstance(Type.NORMAL_TYPE)
                .setTitle(title)
                .setMessage(message)
                .setConfirmTitle(confirmTitle)
                .setConfirmListener(confirmListener)
                .show(activity);
    }

    /**
     * Two buttons in the normal type; the cancel button appears because a cancel title or listener
     * is passed.
     */
    public static void choice(FragmentActivity activity, String title, String message, String cancelTitle, ActionListener cancelListener, String confirmTitle, ActionListener confirmListener) {
        SylalinAlertDialog.newInstance(Type.NORMAL_TYPE)
                .setTitle(title)
                .setMessage(message)
                .setCancelTitle(cancelTitle)
                .setCancelListener(cancelListener)
                .setConfirmTitle(confirmTitle)
                .setConfirmListener(confirmListener)
                .show(activity);
    }

    /**
     * Same as choice except that the ASK type colors the confirm button with lightRed instead of
     * sylalinBlue.
     */
    public static void ask(FragmentActivity activity, String title, String message, String cancelTitle, ActionListener cancelListener, String confirmTitle, ActionListener confirmListener) {
        SylalinAlertDialog.newInstance(Type.ASK_TYPE)
                .setTitle(title)
                .setMessage(message)
                .setCancelTitle(cancelTitle)
                .setCancelListener(cancelListener)
                .setConfirmTitle(confirmTitle)
                .setConfirmListener(confirmListener)
                .show(activity);
    }

    /**
     * Wait type with both buttons: since a cancel title or listener is given, the countdown runs
     * on the cancel button. It uses the default 20 seconds because setWaitSecond is not called,
     * and timing out fires the cancel listener.
     */
    public static void wait(FragmentActivity activity, String title, String message, String cancelTitle, ActionListener cancelListener, String confirmTitle, ActionListener confirmListener) {
        SylalinAlertDialog.newInstance(Type.WAIT_TYPE)
                .setTitle(title)
                .setMessage(message)
                .setCancelTitle(cancelTitle)
                .setCancelListener(cancelListener)
                .setConfirmTitle(confirmTitle)
                .setConfirmListener(confirmListener)
                .show(activity);
    }

    /**
     * Only the confirm button shows, so it carries the countdown. With waitSecond 5 it reads
     * "确定(5s)", then 4s, 3s, 2s and 1s; on the fifth tick the dialog dismisses itself and no
     * listener runs.
     */
    public static void wait(FragmentActivity activity, String title, String message, int waitSecond) {
        SylalinAlertDialog.newInstance(Type.WAIT_TYPE)
                .setTitle(title)
                .setMessage(message)
                .setCancelTitle(null)
                .setCancelListener(null)
                .setConfirmTitle("确定")
                .setConfirmListener(null)
                .setWaitSecond(waitSecond)
                .show(activity);
    }

    /**
     * Cancel, confirm in sylalinBlue and an extra confirm in lightRed, each with its own listener.
     */
    public static void three(FragmentActivity activity, String title, String message, String cancelTitle, ActionListener cancelListener, String confirmTitle, ActionListener confirmListener, String confirmTitleEx, ActionListener confirmListenerEx) {
        SylalinAlertDialog.newInstance(Type.THREE_TYPE)
                .setTitle(title)
                .setMessage(message)
                .setCancelTitle(cancelTitle)
                .setCancelListener(cancelListener)
                .setConfirmTitle(confirmTitle)
                .setConfirmListener(confirmListener)
                .setConfirmTitleEx(confirmTitleEx)
                .setConfirmListenerEx(confirmListenerEx)
                .show(activity);
    }

    /**
     * Defaults for when a setter is never called; the type stays NORMAL_TYPE until onCreateView
     * reads the arguments.
     */
    public SylalinAlertDialog() {
        mConfirmTitle = "确定";
        mConfirmTitleEx = "继续";
        mType = Type.NORMAL_TYPE;
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Before the view exists this only stores the title for onCreateView. On a visible dialog it
     * also posts a refresh that hides the title view when the title is empty.
     */
    public SylalinAlertDialog setTitle(String title) {
        mTitle = title;

        //title放到轮询迟了;
        if (theTitleTextView != null && isVisible()) {
            // The runnable reads mTitle when it runs, so if setTitle is called twice before it
            // runs, the later title is shown.
            mHandler.post(() -> {
                if (!TextUtils.isEmpty(mTitle)) {
                    theTitleTextView.setVisibility(View.VISIBLE);
                    theTitleTextView.setText(mTitle);
                }
                else {
                    theTitleTextView.setVisibility(View.GONE);
                }
            });
        }

        return this;
    }

    /**
     * Same store-then-refresh rule as setTitle, applied to the message view.
     */
    public SylalinAlertDialog setMessage(String message) {
        mMessage = message;

        //message放到轮询迟了;
        if (theMessageTextView != null && isVisible()) {
            mHandler.post(() -> {
                if (!TextUtils.isEmpty(mMessage)) {
                    theMessageTextView.setVisibility(View.VISIBLE);
                    theMessageTextView.setText(mMessage);
                } else {
                    theMessageTextView.setVisibility(View.GONE);
                }
            });
        }

        return this;
    }

    /**
     * Listeners are read only when a button is clicked or the countdown ends, so setting one at
     * any time before that takes effect.
     */
    public SylalinAlertDialog setCancelListener(ActionListener cancelListener) {
        mCancelListener = cancelListener;
        return this;
    }

    public SylalinAlertDialog setConfirmListener(ActionListener confirmListener) {
        mConfirmListener = confirmListener;
        return this;
    }

    public SylalinAlertDialog setConfirmListenerEx(ActionListener confirmListenerEx) {
        mConfirmListenerEx = confirmListenerEx;
        return this;
    }

    /**
     * Titles are read in onCreateView, so changes made after the view exists relabel a button only
     * through the wait countdown text.
     */
    public SylalinAlertDialog setCancelTitle(String cancelTitle) {
        mCancelTitle = cancelTitle;
        return this;
    }

    public SylalinAlertDialog setConfirmTitle(String confirmTitle) {
        mConfirmTitle = confirmTitle;
        return this;
    }

    public SylalinAlertDialog setConfirmTitleEx(String confirmTitleEx) {
        mConfirmTitleEx = confirmTitleEx;
        return this;
    }

    /**
     * Sets both the start value and the current count. A value of zero or less makes the label
     * show that number and the dialog dismiss on the first tick, because the decremented count is
     * then at most zero.
     */
    public SylalinAlertDialog setWaitSecond(int waitSecond) {
        MAX_WAIT_SECOND = waitSecond;
        mWaitSecond = waitSecond;
        return this;
    }

    /**
     * Skips showing when the activity is null, finishing or destroyed, and prints rather than
     * throws any exception from adding the fragment.
     */
    public void show(FragmentActivity activity) {
        try {
            if (null != activity && !activity.isFinishing() && !activity.isDestroyed()) {
                show(activity.getSupportFragmentManager(), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                      ViewGroup container, Bundle savedInstanceState) {

        setupTheme();
        View view = inflater.inflate(R.layout.sylalin_alert_dialog, container,
                false);

        theTitleTextView = view.findViewById(R.id.theTitleTextView);
        theMessageTextView = view.findViewById(R.id.theMessageTextView);
        theCancelButton = view.findViewById(R.id.theCancelButton);
        theSeparatorView = view.findViewById(R.id.theSeparatorView);
        theConfirmButton = view.findViewById(R.id.theConfirmButton);

        theSeparatorViewEx = view.findViewById(R.id.theSeparatorViewEx);
        theConfirmButtonEx = view.findViewById(R.id.theConfirmButtonEx);

        theAppInfoTextView = view.findViewById(R.id.theAppInfoTextView);

        // Without arguments the constructor default NORMAL_TYPE stays.
        Bundle args = getArguments();
        if (null != args) {
            mType = args.getInt("type");
        }

        theCancelButton.setTextColor(getResources().getColor(sunmi.sunmiui.R.color.black));

        // Button colors by type; the extra confirm button and its separator are made visible only
        // for THREE_TYPE.
        if (mType == Type.NORMAL_TYPE || mType == Type.WAIT_TYPE) {
            theConfirmButton.setTextColor(getResources().getColor(R.color.sylalinBlue));
        } else if (mType == Type.ASK_TYPE) {
            theConfirmButton.setTextColor(getResources().getColor(R.color.lightRed));
        } else if (mType == Type.THREE_TYPE) {
            theSeparatorViewEx.setVisibility(View.VISIBLE);
            theConfirmButtonEx.setVisibility(View.VISIBLE);

            theConfirmButton.setTextColor(getResources().getColor(R.color.sylalinBlue));
            theConfirmButtonEx.setTextColor(getResources().getColor(R.color.lightRed));
        }

        theTitleTextView.setText(mTitle);
        if (TextUtils.isEmpty(mTitle)) {
            theTitleTextView.setVisibility(View.GONE);
        } else {
            theTitleTextView.setVisibility(View.VISIBLE);
        }

        theMessageTextView.setText(mMessage);
        if (TextUtils.isEmpty(mMessage)) {
            theMessageTextView.setVisibility(View.GONE);
        } else {
            theMessageTextView.setVisibility(View.VISIBLE);

            // Messages longer than 20 characters switch to start alignment; a 25-character message
            // gets it, and a 20-character one keeps the layout's alignment.
            if(mMessage.length() > 20) {
                theMessageTextView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            }
        }

        // Each click handler dismisses before calling its listener, and a null listener just
        // closes the dialog.
        theCancelButton.setOnClickListener(view1 -> {
            dismissAllowingStateLoss();

            if (null != mCancelListener) {
                mCancelListener.onClick();
            }
        });

        theConfirmButton.setOnClickListener(view12 -> {
            dismissAllowingStateLoss();

            if (null != mConfirmListener) {
                mConfirmListener.onClick();
            }
        });

        theConfirmButtonEx.setOnClickListener(view12 -> {
            dismissAllowingStateLoss();

            if (null != mConfirmListenerEx) {
                mConfirmListenerEx.onClick();
            }
        });


        // The cancel button is hidden only when both the title and the listener are missing; a
        // listener alone gets the default label "取消".
        if (TextUtils.isEmpty(mCancelTitle) && mCancelListener == null) {
            theCancelButton.setVisibility(View.GONE);
            theSeparatorView.setVisibility(View.GONE);
        } else {
            theCancelButton.setText(TextUtils.isEmpty(mCancelTitle) ? "取消" : mCancelTitle);
        }

        // Empty titles fall back to the same defaults the constructor sets, so passing null to a
        // title setter still yields a label.
        theConfirmButton.setText(TextUtils.isEmpty(mConfirmTitle) ? "确定" : mConfirmTitle);

        theConfirmButtonEx.setText(TextUtils.isEmpty(mConfirmTitleEx) ? "继续" : mConfirmTitleEx);

        // Lets a long message scroll inside its text view.
        theMessageTextView.setMovementMethod(ScrollingMovementMethod.getInstance());

        // Picks an edition prefix from the product type code; any unlisted code gets only " v"
        // before the version.
        int productType = GCFunc.getProductType();
        String edition;

        if (productType == 10) {
            edition = String.format("%s%s", "星耀 v", "3.0.33");
        } else if (productType == 14) {
            edition = String.format("%s%s", "星云 v", "3.0.33");
        } else if (productType == 0) {
            edition = String.format("%s%s", "标准版 v", "3.0.33");
        } else if (productType == 15) {
            edition = String.format("%s%s", "星火 v", "3.0.33");
        } else if (productType == 16) {
            edition = String.format("%s%s", "云选 v", "3.0.33");
        } else {
            edition = String.format("%s%s", " v", "3.0.33");
        }

        // The footer joins the app name string resource and the edition text with a space.
        theAppInfoTextView.setText(String.format("%s %s", getActivity().getResources().getString(com.umeng.umzid.R.string.app_name), edition));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The compound assignment truncates the scaled width to an int: 1081 px times 0.9 is
        // 972.9, so the window gets 972.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        //这里设置宽度为屏幕的90%
        screenWidth *= 0.9;
        getDialog().getWindow().setLayout(screenWidth, WindowManager.LayoutParams.WRAP_CONTENT);

        // Shows the starting count at once, because the first tick arrives a second later. The
        // count uses the same rule as each tick: it goes on the confirm button when the cancel
        // button is hidden, otherwise on the cancel button.
        if (mType == Type.WAIT_TYPE) {
            if (TextUtils.isEmpty(mCancelTitle) && mCancelListener == null) {
                theConfirmButton.setText(String.format("%s(%ds)", mConfirmTitle, mWaitSecond));
            } else {
                theCancelButton.setText(String.format("%s(%ds)", mCancelTitle, mWaitSecond));
            }

            // Runs on every resume, and onStop stops the timer, so coming back to the dialog
            // restarts the count from MAX_WAIT_SECOND.
            startWaitTimer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mType == Type.WAIT_TYPE) {
            stopWaitTimer();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    protected void startWaitTimer() {
        Log.debug(getClass().getSimpleName() + " startWaitTimer");

        try {
            // Timer runs its task on its own background thread, so the task changes no views
            // itself and posts that work to mHandler.
            mWaitTimer = new Timer();
            mWaitSecond = MAX_WAIT_SECOND;

            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    try {
                        // Once the dialog is no longer visible, the timer cancels itself instead
                        // of posting updates.
                        if (isVisible()) {
                            mHandler.post(() -> {
                                mWaitSecond--;

                                // At zero the cancel listener fires even when the cancel button is
                                // hidden, and then the dialog dismisses.
                                if (mWaitSecond <= 0) {
                                    if (null != mCancelListener) {
                                        mCancelListener.onClick();
                                    }

                                    dismissAllowingStateLoss();
                                } else {
                                    // Same button choice as the initial label in onResume, so the
                                    // countdown stays on one button.
                                    if (TextUtils.isEmpty(mCancelTitle) && mCancelListener == null) {
                                        theConfirmButton.setText(String.format("%s(%ds)", mConfirmTitle, mWaitSecond));
                                    } else {
                                        theCancelButton.setText(String.format("%s(%ds)", mCancelTitle, mWaitSecond));
                                    }
                                }
                            });
                        } else {
                            if (null != mWaitTimer) {
                                mWaitTimer.cancel();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            // The first tick comes after one second, then one every second.
            mWaitTimer.schedule(mTimerTask, 1000L, 1000L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void stopWaitTimer() {
        Log.debug(getClass().getSimpleName() + " stopWaitTimer");

        try {
            // Cancels and clears both the task and the timer, so a later startWaitTimer starts
            // fresh and a repeated stop does nothing.
            if (mTimerTask != null) {
                mTimerTask.cancel();
                mTimerTask = null;
            }

            if (null != mWaitTimer) {
                mWaitTimer.cancel();
                mWaitTimer.purge();
                mWaitTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Button or timeout callback with no arguments; every call site checks for null, so null
     * listeners are allowed.
     */
    public interface ActionListener {
        void onClick();
    }

    /**
     * canceled is true with a null string when the negative button is pressed, and false with the
     * entered text when the positive button is pressed.
     */
    public interface InputDialogBlock {
        void onCompletion(boolean canceled, String inputString);
    }

    /**
     * Independent of the fragment: builds a framework AlertDialog around one EditText limited to
     * maxLength characters, shows it at once and returns it. Back and outside touches are
     * disabled, so only the two buttons close it; each hides the keyboard and then reports to
     * block.
     */
    public static Dialog showInputDialog(Context context, String title, String text, int maxLength, InputDialogBlock block) {
        AlertDialog.Builder inputDialogBuilder = new AlertDialog.Builder(context);
        inputDialogBuilder.setTitle(title);

        final EditText inputEditText = new EditText(context);
        inputEditText.setBackgroundResource(R.drawable.editbox_common_bg);
        inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});

        // Prefilled text leaves the cursor after its last character.
        if (!TextUtils.isEmpty(text)) {
            inputEditText.setText(text);
            inputEditText.setSelection(inputEditText.getText().length());
        }

        inputEditText.setMinHeight(context.getResources().getDimensionPixelSize(R.dimen.editTextHeightEx));

        FrameLayout container = new FrameLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        // These margins are raw pixels, not density-scaled units.
        params.leftMargin = 16;
        params.rightMargin = 16;
        params.topMargin = 8;

        inputEditText.setLayoutParams(params);
        container.addView(inputEditText);

        inputDialogBuilder.setView(container);
        // block is called without a null check on either button, so it must not be null.
        inputDialogBuilder.setPositiveButton("确定", (dialogInterface, i) -> {
            ExtFunc.hideKeyboard(inputEditText);

            block.onCompletion(false, inputEditText.getText().toString());
        });

        inputDialogBuilder.setNegativeButton("取消", (dialogInterface, i) -> {
            ExtFunc.hideKeyboard(inputEditText);

            block.onCompletion(true, null);
        });

        Dialog inputDialog = inputDialogBuilder.create();
        inputDialog.setCanceledOnTouchOutside(false);
        inputDialog.setCancelable(false);
        inputDialog.show();

        return inputDialog;
    }
}
