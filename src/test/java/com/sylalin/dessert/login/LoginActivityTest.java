/*
 * Starts the login screen with a saved last login and checks the form it shows: the version label,
 * the ordinary login layout, the merchant code prefilled from TenantCode and the user prefilled
 * from OrdinaryLoginUser.
 */
package com.sylalin.dessert.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.Gson;
import com.sylalin.dessert.dao.UserLoginInfo;
import com.sylalin.dessert.database.DbBase;
import com.sylalin.dessert.databinding.ActivityLoginBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Test
    public void j01StartShowsTheLoginFormWithTheLastLoginPrefilled() {
        DbBase.setUserLoginInfo(new Gson().fromJson("{\"TenantCode\":\"88888888\",\"OrdinaryLoginUser\":\"1001\",\"RecentLoginMode\":1}", UserLoginInfo.class));

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The activity's layout root is the first child of the content view, so the generated
        // binding is bound to that existing view rather than inflated anew.
        ActivityLoginBinding binding = ActivityLoginBinding.bind(((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));

        assertEquals("v3.0.33", binding.theVersionTextView.getText().toString());
        assertEquals(View.VISIBLE, binding.theOrdinaryLoginLayout.getVisibility());
        // The eight-digit tenant code is shown as two groups of four separated by a space.
        assertEquals("8888 8888", binding.theMerchantCodeEditText.getText().toString());
        assertEquals("1001", binding.theUserEditText.getText().toString());
        assertTrue(binding.theLoginButton.isShown());
    }
}
