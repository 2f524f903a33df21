package com.sylalin.dessert.login;

import static org.junit.Assert.assertEquals;

import com.sylalin.dessert.Host;
import com.sylalin.dessert.MainActivity;
import com.sylalin.dessert.databinding.ActivityLoginBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    static ActivityLoginBinding ordinary(LoginActivity activity, String tenant, String user, String password) {
        ActivityLoginBinding binding = ActivityLoginBinding.bind(Host.content(activity));
        binding.theAgreeCheckBox.setChecked(true);
        binding.theMerchantCodeEditText.setText(tenant);
        binding.theUserEditText.setText(user);
        binding.thePasswordEditText.setText(password);
        Host.click(binding.theLoginButton);
        return binding;
    }

    @Test
    public void j02OrdinaryLoginDownloadsAndOpensTheSaleScreen() {
        MainActivity main = Host.login("88888888", "1001", "123456");
        assertEquals("SaleTagFragment", main.getTopFragment().getTag());
    }
}
